/*
 * Switches the toolbar's current palette to grid-image view mode: it shows the grid icon as active
 * and the list icon as disabled, then sets the entry style.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GridImageSelectionListener2 extends SelectionAdapter {
	
	final PaletteToolbar owner;

	GridImageSelectionListener2(PaletteToolbar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The icons and style change only when the mode differs, but the view is refreshed on
		// every click, even when the palette is already in grid mode.
		if(owner.getCurrentPalette().getEntryStyle() != ViewMode.GRID_IMAGE ){
			owner.getListToolItem().setImage(ResourceManager.getImage(owner.getListIconDisabled()));
			owner.getGridToolItem().setImage(ResourceManager.getImage(owner.getGridIcon()));
			owner.getCurrentPalette().setEntryStyle(ViewMode.GRID_IMAGE);
		}
		owner.getCurrentPalette().updateView();	
	}
}

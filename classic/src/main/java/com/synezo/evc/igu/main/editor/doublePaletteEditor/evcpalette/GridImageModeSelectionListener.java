/*
 * Selection handler for the grid button of a PaletteEditor: it switches the owner to grid image
 * mode, swaps the list and grid icons so grid looks active, and restyles the grid viewer's
 * entries.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GridImageModeSelectionListener extends SelectionAdapter {
	final PaletteEditor owner;
	
	GridImageModeSelectionListener(PaletteEditor pe){
		owner = pe;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		if (owner.displayMode != ViewMode.GRID_IMAGE) {
			owner.displayMode = ViewMode.GRID_IMAGE;
			
			//Change buttons
			owner.listItem.setImage(ResourceManager.a(PaletteEditor.getListIconDisabled(owner)));
			owner.gridItem.setImage(ResourceManager.a(PaletteEditor.getGridIcon(owner)));
			
			owner.gridViewer.setEntryStyle(ViewMode.GRID_IMAGE);
		}
		// This runs even when grid mode was already on, so a repeated click still refreshes the
		// view.
		owner.refreshView();
	}//widgetSelected
	
}

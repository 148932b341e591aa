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
		// Icons and mode change only when switching into grid mode. refreshView() still runs on
		// every click.
		if(PaletteToolbar.getCurrentPalette(owner).getViewMode() != ViewMode.GRID_IMAGE ){
			PaletteToolbar.getListToolItem(owner).setImage(ResourceManager.getImage(PaletteToolbar.getListIconDisabled(owner)));
			PaletteToolbar.getGridToolItem(owner).setImage(ResourceManager.getImage(PaletteToolbar.getGridIcon(owner)));
			PaletteToolbar.getCurrentPalette(owner).setViewMode(ViewMode.GRID_IMAGE);
		}
		PaletteToolbar.getCurrentPalette(owner).refreshView();	
	}
}

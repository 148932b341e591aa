/*
 * Switches the custom-component toolbar to grid-image mode when its grid button is selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GridImageSelectionListener extends SelectionAdapter {
	final CustomComponentToolbar toolbar;

	GridImageSelectionListener(CustomComponentToolbar toolbar) {
		super();

		this.toolbar = toolbar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Icons and style change only when leaving another mode: the list button gets its disabled
		// icon and the grid button its active one.
		if (CustomComponentToolbar.getViewState(toolbar).getEntryStyle() != ViewMode.GRID_IMAGE) {
			CustomComponentToolbar.getListToolItem(toolbar).setImage(ResourceManager.a(CustomComponentToolbar.getListIconDisabled(toolbar)));
			CustomComponentToolbar.getGridToolItem(toolbar).setImage(ResourceManager.a(CustomComponentToolbar.getGridIcon(toolbar)));
			CustomComponentToolbar.getViewState(toolbar).setEntryStyle(ViewMode.GRID_IMAGE);
		}
		// Runs even when the mode was already grid, so a repeated click still refreshes the view.
		CustomComponentToolbar.getViewState(toolbar).updateView();
	}
}

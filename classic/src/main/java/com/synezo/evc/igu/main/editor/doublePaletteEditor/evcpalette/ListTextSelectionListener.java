/*
 * Switches the custom-component toolbar to list-text mode when its list button is selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListTextSelectionListener extends SelectionAdapter {
	final CustomComponentToolbar toolbar;

	ListTextSelectionListener(CustomComponentToolbar toolbar) {
		super();

		this.toolbar = toolbar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Icons and style change only when leaving another mode: the list button gets its active
		// icon and the grid button its disabled one.
		if (CustomComponentToolbar.getViewState(toolbar).getEntryStyle() != ViewMode.LIST_TEXT) {
			CustomComponentToolbar.getListToolItem(toolbar).setImage(ResourceManager.a(CustomComponentToolbar.getListIcon(toolbar)));
			CustomComponentToolbar.getGridToolItem(toolbar).setImage(ResourceManager.a(CustomComponentToolbar.getGridIconDisabled(toolbar)));
			CustomComponentToolbar.getViewState(toolbar).setEntryStyle(ViewMode.LIST_TEXT);
		}
		// Runs even when the mode was already list, so a repeated click still refreshes the view.
		CustomComponentToolbar.getViewState(toolbar).updateView();
	}
}

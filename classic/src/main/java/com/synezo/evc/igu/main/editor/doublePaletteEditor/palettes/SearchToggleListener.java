/*
 * Shows or hides the panel's search field as the toggle tool item changes state. Showing it clears
 * the field and gives it focus. Hiding it clears the filter on both viewer drawers.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPaletteViewer;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.ToolItem;

class SearchToggleListener implements SelectionListener {
	final WidgetsAndSearchPalette panel;
	private final ToolItem item;

	SearchToggleListener(WidgetsAndSearchPalette palettePanel, ToolItem toolItem) {
		this.panel = palettePanel;
		item = toolItem;
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}

	public void widgetSelected(SelectionEvent event) {
		// The selection is read after the click, so true means search has just been turned on.
		if (item.getSelection()) {
			((GridData) WidgetsAndSearchPalette.getSearchText(panel).getLayoutData()).exclude = false;
			WidgetsAndSearchPalette.getSearchText(panel).setVisible(true);
			// Starting from empty text keeps an earlier query from reappearing.
			WidgetsAndSearchPalette.getSearchText(panel).setText("");
			WidgetsAndSearchPalette.getSearchText(panel).getParent().layout();
			WidgetsAndSearchPalette.getSearchText(panel).setFocus();
		} else {
			((GridData) WidgetsAndSearchPalette.getSearchText(panel).getLayoutData()).exclude = true;
			WidgetsAndSearchPalette.getSearchText(panel).setVisible(false);
			((WidgetPaletteViewer) panel.widgetsViewer).getDrawer().setFilterText("");
			((WidgetPaletteViewer) panel.searchViewer).getDrawer().setFilterText("");
			WidgetsAndSearchPalette.getSearchText(panel).getParent().layout();
		}
	}
}

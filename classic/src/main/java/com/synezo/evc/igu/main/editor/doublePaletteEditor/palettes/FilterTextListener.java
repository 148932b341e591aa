/*
 * Keeps both palette viewers filtered by the panel's search field. On each change it reads the
 * field's text and passes it as the filter to the drawers of the widgets viewer and the search
 * viewer.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPaletteViewer;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FilterTextListener implements ModifyListener {
	final WidgetsAndSearchPalette panel;
	
	FilterTextListener(WidgetsAndSearchPalette palettePanel) {
		this.panel = palettePanel;
	}

	/**
	 * Both drawers get the same string, so the filter stays the same when the user switches
	 * viewers.
	 */
	public void modifyText(ModifyEvent event) {
		((WidgetPaletteViewer) panel.widgetsViewer).getDrawer().setFilterText(WidgetsAndSearchPalette.getSearchText(panel).getText());
		((WidgetPaletteViewer) panel.searchViewer).getDrawer().setFilterText(WidgetsAndSearchPalette.getSearchText(panel).getText());
	}
}

package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPaletteViewer;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.ToolItem;

class SearchToggleListener implements SelectionListener {
	final PalettePanel panel;
	private final ToolItem item;

	SearchToggleListener(PalettePanel palettePanel, ToolItem toolItem) {
		this.panel = palettePanel;
		item = toolItem;
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}

	public void widgetSelected(SelectionEvent event) {
		if (item.getSelection()) {
			((GridData) PalettePanel.getSearchText(panel).getLayoutData()).exclude = false;
			PalettePanel.getSearchText(panel).setVisible(true);
			// Cleared on opening so an earlier query does not reappear.
			PalettePanel.getSearchText(panel).setText("");
			PalettePanel.getSearchText(panel).getParent().layout();
			PalettePanel.getSearchText(panel).setFocus();
		} else {
			((GridData) PalettePanel.getSearchText(panel).getLayoutData()).exclude = true;
			PalettePanel.getSearchText(panel).setVisible(false);
			((WidgetPaletteViewer) panel.widgetsViewer).getFilter().setFilterText("");
			((WidgetPaletteViewer) panel.searchViewer).getFilter().setFilterText("");
			PalettePanel.getSearchText(panel).getParent().layout();
		}
	}
}

/*
 * Opens a fixed external web page in a browser through BrowserLauncher each time the bound control
 * is selected. The event's details are not read.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExtrasLinkListener extends SelectionAdapter {
	final WidgetsPaletteEditor editor;
	
	ExtrasLinkListener(WidgetsPaletteEditor widgetsPaletteEditor) {
		super();
		this.editor = widgetsPaletteEditor;
	}

	public void widgetSelected(SelectionEvent event) {
		BrowserLauncher.openUrl("http://www.vendor.example/extras");
	}
}

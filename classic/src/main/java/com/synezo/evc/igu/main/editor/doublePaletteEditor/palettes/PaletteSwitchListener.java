/*
 * When the palette switch control is selected, collapses the drawer of the viewer that is showing.
 * Default selection does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class PaletteSwitchListener implements SelectionListener {
	final WidgetsAndSearchPalette panel;
	
	PaletteSwitchListener(WidgetsAndSearchPalette palettePanel) {
		this.panel = palettePanel;
	}

	public void widgetDefaultSelected(SelectionEvent event) {}

	public void widgetSelected(SelectionEvent event) {
		// The visibility of the widgets viewer's control decides the case; if it is hidden, the
		// search viewer is taken to be the visible one.
		if (panel.widgetsViewer.getControl().isVisible()) {
			((EvcPaletteViewer) panel.widgetsViewer).collapseDrawer();
		} else {
			((EvcPaletteViewer) panel.searchViewer).collapseDrawer();
		}
	}
}

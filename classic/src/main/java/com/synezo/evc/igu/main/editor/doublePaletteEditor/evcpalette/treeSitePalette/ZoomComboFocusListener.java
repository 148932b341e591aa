/*
 * When the combo loses focus, refreshes it from the zoom manager without rebuilding its items, so
 * edited text that was never applied is replaced by the current zoom.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class ZoomComboFocusListener implements FocusListener {
	final ZoomComboController zoomController;

	ZoomComboFocusListener(final ZoomComboController zoomController) {
		super();
		this.zoomController = zoomController;
	}

	@Override
	public void focusGained(final FocusEvent event) {
		// do nothing
	}

	@Override
	public void focusLost(final FocusEvent event) {
		zoomController.refresh(false);
	}
}

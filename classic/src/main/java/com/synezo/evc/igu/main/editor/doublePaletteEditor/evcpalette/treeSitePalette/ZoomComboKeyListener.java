/*
 * When Enter is released, hands the combo's typed text to the zoom manager and then redraws the
 * combo from the manager's zoom.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class ZoomComboKeyListener implements KeyListener {
	final ZoomComboController zoomController;

	ZoomComboKeyListener(final ZoomComboController zoomController) {
		super();
		this.zoomController = zoomController;
	}

	@Override
	public void keyPressed(final KeyEvent event) {
		// do nothing
	}

	@Override
	public void keyReleased(final KeyEvent event) {
		if (event.character == SWT.CR) {
			ZoomComboController.zoomManagerOf(zoomController).setZoomAsText(ZoomComboController.zoomComboOf(zoomController).getText2());
			// Fires the combo's FocusOut listeners, which include the ZoomComboFocusListener added
			// in createControl, so the combo is refreshed from the manager.
			ZoomComboController.zoomComboOf(zoomController).notifyListeners(SWT.FocusOut, null);
			// If the manager's text still differs from the combo's, refresh runs with updating
			// set, so it writes the text with setText instead of selecting a list item. The flag
			// is cleared right after.
			if (!ZoomComboController.zoomManagerOf(zoomController).getZoomAsText().equals(ZoomComboController.zoomComboOf(zoomController).getText2())) {
				ZoomComboController.setUpdating(zoomController, true);
				zoomController.refresh(false);
				ZoomComboController.setUpdating(zoomController, false);
			}
		}
	}
}

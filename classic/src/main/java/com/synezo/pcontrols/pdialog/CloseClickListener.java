/*
 * Turns a mouse release on the close button into a cancel on the dialog, ignoring presses and
 * double clicks.
 */
package com.synezo.pcontrols.pdialog;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Listener for click events on the close button.
 */
class CloseClickListener implements MouseListener {
	final PDialog dialog;
	
	CloseClickListener(PDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseDoubleClick(MouseEvent event) {
	}

	@Override
	public void mouseDown(MouseEvent event) {
	}

	@Override
	public void mouseUp(MouseEvent event) {
		// Cancel runs on release only, never on press.
		dialog.cancelPressed();
	}
}

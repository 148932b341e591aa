/*
 * Toggles the dialog between maximized and restored each time the mouse is released on the
 * maximize button; presses and double clicks do nothing.
 */
package com.synezo.pcontrols.pdialog;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Listener for click events on the maximize button.
 */
class MaximizeClickListener implements MouseListener {
	final PDialog dialog;
	
	MaximizeClickListener(PDialog dialog) {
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
		// Sets the inverse of the current state, so a maximized dialog is restored and a restored
		// one is maximized.
		dialog.setMaximized(!dialog.getMaximized());
	}
}

/*
 * Calls endDialog.backPressed when the left mouse button is released. Double-clicks, presses and
 * releases of other buttons do nothing.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class BackClickListener implements MouseListener {

	final EndDialog endDialog;

	BackClickListener(EndDialog enddialog) {
		super();
		endDialog = enddialog;
	}

	public void mouseDoubleClick(MouseEvent e) {

	}

	public void mouseDown(MouseEvent e) {

	}

	public void mouseUp(MouseEvent e) {
		if (e.button == 1)
			endDialog.backPressed();
	}
}

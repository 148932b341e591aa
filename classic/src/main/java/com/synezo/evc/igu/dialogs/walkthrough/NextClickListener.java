package com.synezo.evc.igu.dialogs.walkthrough;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Left-button release calls StartDialog.pressCancel with the owning dialog; other buttons are
 * ignored.
 */
class NextClickListener implements MouseListener {

	final StartDialog startDialog;

	NextClickListener(StartDialog startdialog) {
		super();
		startDialog = startdialog;
	}

	public void mouseDoubleClick(MouseEvent e) {

	}

	public void mouseDown(MouseEvent e) {

	}

	public void mouseUp(MouseEvent e) {
		if (e.button == 1)
			StartDialog.pressCancel(startDialog);
	}
}

/*
 * Flips the owner dialog's don't-show-again checkbox on each press of mouse button 1; other
 * buttons, double clicks and releases do nothing.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ToggleMouseListener implements MouseListener {

	final BaseDialog owner;

	ToggleMouseListener(BaseDialog owner) {
		this.owner = owner;
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseDown(MouseEvent e) {
		if (e.button == 1) {
			owner.getDontShowAgainCheck().setSelection(!owner.getDontShowAgainCheck().getSelection());
		}
	}

	public void mouseUp(MouseEvent e) {
	}
}

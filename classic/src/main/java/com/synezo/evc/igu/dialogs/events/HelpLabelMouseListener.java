/*
 * Opens help for the owning HelpLabel as soon as the mouse button is pressed on it; releases and
 * double-clicks do nothing.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class HelpLabelMouseListener implements MouseListener {

	final HelpLabel owner;

	HelpLabelMouseListener(HelpLabel helpLabel) {
		this.owner = helpLabel;
	}

	public void mouseUp(MouseEvent arg0) {
	}

	public void mouseDown(MouseEvent arg0) {
		HelpLabel.invokeHelp(owner);
	}

	public void mouseDoubleClick(MouseEvent arg0) {
	}

}

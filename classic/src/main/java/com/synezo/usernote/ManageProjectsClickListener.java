/*
 * A mouse listener that runs a new ManageProjectsAction whenever a button is pressed;
 * double-clicks and releases do nothing.
 */
package com.synezo.usernote;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ManageProjectsClickListener implements MouseListener {
	
	final UsernoteLinkErrorDialog owner;
	
	ManageProjectsClickListener(UsernoteLinkErrorDialog owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	public void mouseDoubleClick(MouseEvent e) {
	}

	/** {@inheritDoc} */
	public void mouseDown(MouseEvent e) {
		// Acts on the press, not the release, and builds a fresh action on every press.
		new ManageProjectsAction().run();
	}

	/** {@inheritDoc} */
	public void mouseUp(MouseEvent e) {
	}

}

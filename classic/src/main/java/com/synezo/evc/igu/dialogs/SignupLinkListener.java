/*
 * Opens the sign-up web page through BrowserLauncher when the mouse button is pressed on the
 * widget it is attached to; release and double-click events do nothing.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

import com.synezo.util.widgets.BrowserLauncher;

class SignupLinkListener implements MouseListener {

	final UsernoteSignInDialog owner;
	/**
	 * Constructor.
	 * @param owner
	 */
	SignupLinkListener(final UsernoteSignInDialog owner) {
		super();
		this.owner = owner;
	}

	/**
	 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseUp(MouseEvent e) {
	}

	/**
	 * Opens the sign up page.
	 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseDown(MouseEvent arg0) {
		// Acting on mouseDown means the page opens as soon as the button goes down, without
		// waiting for release.
		BrowserLauncher.openUrl("http://www.vendor.example/usernote/signup.action");
	}

	/**
	 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseDoubleClick(final MouseEvent arg0) {
	}

}

/*
 * Opens the vendor's site in the system browser when the welcome dialog's link is clicked. It acts
 * on the mouse release rather than the press.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class VisitSiteMouseListener implements MouseListener {

	final WelcomeDialog owner;

	VisitSiteMouseListener(final WelcomeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mouseUp(final MouseEvent e) {
		// Only button 1, the primary button, triggers this. Other buttons are ignored.
		if (e.button == 1) {
			BrowserLauncher.openWithBrowser("https://www.vendor.example?utm_source=prototyper&utm_medium=welcomewindow&utm_campaign=visitsite");
		}
	}

	@Override
	public void mouseDown(final MouseEvent e) {
	}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {
	}
}

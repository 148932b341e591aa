/*
 * Makes the welcome dialog's quick-tour link open the tour web page in the system browser when the
 * left button is released over it. Presses and double-clicks do nothing.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class QuickTourLinkListener implements MouseListener {

	final WelcomeDialog owner;

	QuickTourLinkListener(WelcomeDialog welcomeDialog) {
		owner = welcomeDialog;
	}

	public void mouseDoubleClick(MouseEvent e) {
		// Do nothing
	}

	public void mouseDown(MouseEvent e) {
		// Do nothing
	}

	public void mouseUp(MouseEvent e) {
		if (e.button == 1) {
			BrowserLauncher.openWithBrowser("https://www.tour.example/learn/quick-tour?utm_source=desktop&utm_medium=welcomewindow&utm_campaign=tour");
		}
	}

}

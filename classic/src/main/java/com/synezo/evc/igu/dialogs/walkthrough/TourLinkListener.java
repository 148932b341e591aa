/*
 * On left-button release, opens a fixed tour web page via BrowserLauncher. The page address
 * carries campaign query parameters. Double-clicks, presses and other buttons do nothing.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class TourLinkListener implements MouseListener {

	final EndDialog endDialog;

	TourLinkListener(EndDialog enddialog) {
		super();
		endDialog = enddialog;
	}

	public void mouseDoubleClick(MouseEvent e) {

	}

	public void mouseDown(MouseEvent e) {

	}

	public void mouseUp(MouseEvent e) {
		if (e.button == 1) {
			String link ="https://www.tour-site.example/learn/quick-tour"
				+"?utm_source=app&utm_medium=welcomewindow&utm_campaign=tour"; 
			BrowserLauncher.openWithBrowser(link);
		}
	}
}

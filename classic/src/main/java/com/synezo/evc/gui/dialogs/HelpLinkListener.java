/*
 * Opens a fixed tutorial page in the system browser when a mouse button is released over the
 * control. Presses and double-clicks do nothing.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class HelpLinkListener 
	implements MouseListener
	{
		final WelcomeDialog owner;

		HelpLinkListener(WelcomeDialog owner){
			this.owner = owner;
		}

		public void mouseUp(MouseEvent e) {
			// Only button 1, the primary button, opens the page; other buttons are ignored.
			if (e.button == 1) {
				BrowserLauncher.openWithBrowser("https://www.vendor.example/prototyper/learn-build?utm_source=prototyper&utm_medium=welcomewindow&utm_campaign=tutorials");
			}
		}

		public void mouseDown(MouseEvent e) {
		
		}

		public void mouseDoubleClick(MouseEvent e) {
		
		}

	}

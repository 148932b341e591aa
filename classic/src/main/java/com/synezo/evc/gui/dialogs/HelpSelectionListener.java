/*
 * Opens the purchase web page in the system browser through BrowserLauncher as soon as the mouse
 * button goes down on the control. Release and double click do nothing.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class HelpSelectionListener implements MouseListener {
	final RegisterKeyDialog owner;

	HelpSelectionListener(RegisterKeyDialog registerDialog) {
		this.owner = registerDialog;
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		//open website buy
		BrowserLauncher.openWithBrowser("https://www.vendor.example/buy?utm_source=prototyper&utm_medium=registerkey&utm_campaign=registerkey");
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}
}

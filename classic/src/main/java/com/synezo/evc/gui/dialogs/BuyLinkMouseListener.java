package com.synezo.evc.gui.dialogs;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Opens the purchase page in the browser when the register dialog's "get one here" text is
 * pressed.
 */
class BuyLinkMouseListener implements MouseListener {

	final RegisterKeyDialog owner;

	BuyLinkMouseListener(RegisterKeyDialog owner) {
		this.owner = owner;
	}

	public void mouseUp(MouseEvent e) {

	}

	public void mouseDown(MouseEvent e) {
		BrowserLauncher.openWithBrowser("https://www.plimus.com/jsp/buynow.jsp?contractId=CONTRACT_ID");
	}

	public void mouseDoubleClick(MouseEvent e) {

	}
}

/*
 * On mouse down, opens the renewal page through BrowserLauncher. The number of the license held by
 * Application.licenseManager goes in as a query parameter. Mouse-up and double-click do nothing.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.Application;
import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class RenewLicenseMouseListener implements MouseListener {
	final ExpiredLicenseDialog owner;

	RenewLicenseMouseListener(ExpiredLicenseDialog owner) {
		this.owner = owner;
	}

	public void mouseUp(MouseEvent e) {

	}

	public void mouseDown(MouseEvent e) {
		String number = Application.licenseManager.getLicense().getNumber();

		BrowserLauncher
				.openWithBrowser("http://www.vendor.example/backendnew/renew-license?number=" + number); //$NON-NLS-1$
	}

	public void mouseDoubleClick(MouseEvent e) {

	}
}

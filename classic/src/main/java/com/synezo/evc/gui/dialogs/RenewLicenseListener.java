/*
 * On a mouse press, opens the license-renewal web page in the system browser, passing the current
 * license number from the application's license manager as a query parameter. Mouse release and
 * double-click do nothing.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.Application;
import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class RenewLicenseListener implements MouseListener {
	final MaintenanceExpiredDialog owner;
	RenewLicenseListener(MaintenanceExpiredDialog owner){
		this.owner = owner;
	}
	public void mouseUp(MouseEvent e) {}

	public void mouseDown(MouseEvent e) {
		String licenseNumber = Application.licenseManager.getLicense().getNumber();
		BrowserLauncher.openWithBrowser("http://www.vendor.example/backendnew/renew-license?number=" + licenseNumber); //$NON-NLS-1$
		
	}
	public void mouseDoubleClick(MouseEvent e) {}
	
	
}

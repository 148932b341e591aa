/*
 * Dialog shell shown while checking for upgrades; it keeps its RenewLicenseAction and sets a fixed
 * English title instead of a localized one.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ShellDialog;

import org.eclipse.swt.widgets.Shell;

class UpgradeCheckDialog extends ShellDialog {
	
	final RenewLicenseAction owner;
	
	UpgradeCheckDialog(RenewLicenseAction bean, Shell shell) {
		super(shell);
		owner = bean;
	}

	@Override
	public void configureShell() {
    	super.configureShell();
    	setText("Checking for upgrades..."); 
	}

	

}

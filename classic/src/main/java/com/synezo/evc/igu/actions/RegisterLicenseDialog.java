/*
 * Dialog shell for license registration that keeps a reference to its RegisterLicenseAction and
 * titles itself from the localized message RegisterLicenseAction.1.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ShellDialog;

import org.eclipse.swt.widgets.Shell;

class RegisterLicenseDialog extends ShellDialog {

	final RegisterLicenseAction owner;
	
	RegisterLicenseDialog(RegisterLicenseAction bean, Shell shell) {
		super(shell);
		owner = bean;
	}

	@Override
	public void configureShell() {
    	super.configureShell();
    	setText(Messages2.getMessage("RegisterLicenseAction.1"));
	}

}

/*
 * Dialog for DeactivateLicenseAction that only sets the shell title to "Unregistering License",
 * keeping the owner in a field.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ShellDialog;

import org.eclipse.swt.widgets.Shell;

class UnregisterLicenseDialog extends ShellDialog {
    
    final DeactivateLicenseAction owner;
    
    UnregisterLicenseDialog(DeactivateLicenseAction owner, Shell parentShell) {
        super(parentShell);
        this.owner = owner;
    }
    
    @Override
    protected void prepareShell(Shell newShell) {
        super.prepareShell(newShell);
        newShell.setText("Unregistering License");
    }
}

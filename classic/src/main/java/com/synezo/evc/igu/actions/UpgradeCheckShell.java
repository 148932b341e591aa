/*
 * Shell dialog shown for ProtectedUpdateAction, titled "Checking for upgrades..." after the base
 * class prepares the shell.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ShellDialog;

import org.eclipse.swt.widgets.Shell;

class UpgradeCheckShell extends ShellDialog
{
    final ProtectedUpdateAction owner;

    UpgradeCheckShell(ProtectedUpdateAction _owner, Shell parentShell)
    {
    	super(parentShell);
    	this.owner = _owner;
    }
    
    @Override
    protected void prepareShell(Shell theShell)
    {
        super.prepareShell(theShell);
        theShell.setText("Checking for upgrades...");
    }
}

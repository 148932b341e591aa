/*
 * A progress dialog for the HTML generation action, whose window title comes from the message
 * bundle and is set after the base class configures the shell.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.StyledProgressDialog;

import org.eclipse.swt.widgets.Shell;

class GenerateHtmlDialogShell extends StyledProgressDialog
{
	final GenerateHtmlAction owner;

	GenerateHtmlDialogShell(GenerateHtmlAction owner, Shell parentShell)
	{
		super(parentShell);

		this.owner = owner;
	}

	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText(com.synezo.evc.Messages2.getMessage("GenerateHTMLAction.0"));
	}
}

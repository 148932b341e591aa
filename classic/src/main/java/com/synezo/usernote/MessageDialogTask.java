/*
 * Runnable that shows a warning dialog through ConfigureProxyErrorDialog, with the owner's error
 * title and the given message and button labels. If the owner is synchronous, any choice other
 * than 0 turns that flag off.
 */
package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

class MessageDialogTask implements Runnable
{
	private final String message;

	private final String [] buttonLabels;




	MessageDialogTask (final SignInAction owner, final String errorMsg, final String [] errorLabels)
	                                                                                                
	{

		super();
		this.owner = owner;
		this.message = errorMsg;
		this.buttonLabels = errorLabels;
	}




	@Override
	public void run ()
	{

		// The dialog gets this task as well as the owner's shell.
		final MessageDialog2 dialog = new ConfigureProxyErrorDialog (
			this,
			this.owner.getShell(),
		        Messages2.getMessage (this.owner.getErrorTitleKey ()),
		        DialogType.WARNING,
		        this.message,
		        this.buttonLabels,
		        0,
		        0);
		final int choice = dialog.openDialog ();
		if ((this.owner.isSynchronous ()) && (choice != 0))
		{
			this.owner.setSynchronous (false);
		}
	}

	final SignInAction owner;
}

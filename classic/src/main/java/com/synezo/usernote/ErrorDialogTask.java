/*
 * Runnable that shows a sign-in dialog for a SignInAction and writes the user's answer back into
 * that action. If the error is not NO_ERROR, the dialog is built with that error. The dialog's
 * return code is stored on the owner, and only a return code of 0 copies the entered username and
 * password back.
 */
package com.synezo.usernote;

import com.synezo.evc.igu.dialogs.usernote.SignInDialog;

class ErrorDialogTask implements Runnable
{
	private final String message, title;

	private final UsernoteError returnError;




	ErrorDialogTask (final SignInAction owner, final UsernoteError errorCode, final String errorMsg, final String title)
	                                                                                                                
	{

		super();
		this.owner = owner;
		this.returnError = errorCode;
		this.message = errorMsg;
		this.title = title;
	}




	@Override
	public void run ()
	{

		SignInDialog signInDialog;
		if (!this.returnError.equals (UsernoteError.NO_ERROR))
		{
			signInDialog = new SignInDialog (SignInAction.shellOf (this.owner), this.returnError);
		}
		else
		{
			signInDialog = new SignInDialog (SignInAction.shellOf (this.owner));
		}
		// The message field fills the username box and the title field fills the password box.
		signInDialog.setUsername (this.message);
		signInDialog.setPassword (this.title);
		signInDialog.openDialog ();
		SignInAction.setDialogChoice (this.owner, signInDialog.getReturnCode ());
		if (SignInAction.getDialogChoice (this.owner) == 0)
		{
			SignInAction.setUsernameOf (this.owner, signInDialog.getUsername ());
			SignInAction.setPasswordOf (this.owner, signInDialog.getPassword ());
		}
	}

	final SignInAction owner;
}

/*
 * Signs the user in with credentials from the session. When those are missing, or when the dialog
 * flag is set, it uses the plugin preferences instead, where the password is stored encrypted with
 * the BlowFish class. signIn performs the sign-in and, on failure, picks how to show the error by
 * its type. The retry path runs a dialog task on the UI thread that writes the pressed button and
 * new credentials back through the static accessors; a choice of 0 signs in again. The last status
 * is kept in resultCode3 and returned by getResultCode.
 */
package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.operations.actions.UsernoteSignInOperation;
import com.synezo.util.BlowFish;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class SignInAction
	extends UsernoteAction 
{
	public static String actionId = "com.synezo.evc.igu.actions.UsernoteSignIn";

	/**
	 * Status of the last sign-in: 0 at first, then the operation's note id, or -1 when the retry
	 * dialog is declined.
	 */
	private int resultCode3= 0;
	/**
	 * Stays -1 until an error dialog task stores the pressed button; 0 means retry.
	 */
	private int dialogChoice= -1;
	private String username, password;
	/**
	 * When true, run always reloads the credentials from the preferences.
	 */
	private boolean showSignInDialog;
	public static final String REMEMBER_PREF_KEY = "usernoteAccountRemember";
	public static final String USERNAME_PREF_KEY = "usernoteAccountUsername";
	public static final String PASSWORD_PREF_KEY = "usernoteAccountPassword";
	public static final String BLOWK_PREF_KEY = "usernoteAccountBlowK";


	public SignInAction() 
	{
		super();
		setId(actionId);
	}

	public SignInAction(boolean showSignInDialog) 
	{
		this();

		ResourceBundle messages = ResourceBundle.getBundle(
				"locale.MainWindow", SXDLocale.getCurrent());

		setText(messages.getString("usernoteSignInAs"));
		this.showSignInDialog = showSignInDialog;

	}

	@Override
	public void run() 
	{
		
		this.username= UsernoteSession.getInstance().getUsername();
		this.password= UsernoteSession.getInstance().getPassword();
		
		// A session that is not remembered, with no user name in the preferences, starts from
		// empty credentials; because of trim, a stored name made only of spaces counts as empty.
		if (!UsernoteSession.getInstance().isRemembered() && EVCPlugin.getDefault().getPreferenceStore().getString(SignInAction.USERNAME_PREF_KEY).trim().equals(""))
		{			
			this.username= "";
			this.password= "";
		}
		
		// The preferences are read when the user name is null or empty, when the password is
		// empty, or when the dialog flag is set.
		if( (this.username== null|| this.username.equals(""))|| this.password.equals("")|| this.showSignInDialog)
		{
			this.username= EVCPlugin.getDefault().getPreferenceStore().getString(USERNAME_PREF_KEY);
			
			String encrypted= EVCPlugin.getDefault().getPreferenceStore().getString(PASSWORD_PREF_KEY);
			BlowFish blowfish= new BlowFish(BlowFish.getBlowK());
			this.password= blowfish.decrypt(encrypted);
			
			// With no stored user name, publishing signs in with the empty values, while other
			// callers first get the dialog with NO_ERROR.
			if(this.username.equals(""))
			{
				if(isPublishing())
					this.signIn(this.username, this.password);
				else
					this.handleErrorAndRetry(UsernoteError.NO_ERROR,this.username,this.password);
			}
			else
			{
				this.signIn(this.username, this.password);
			}
		}
		else
		{
			this.signIn(this.username, this.password);
		}
	}
	/**
	 * Uses the first workbench window, so at least one window must be open.
	 */
	private Shell getShell14()
	{
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
	}
	/**
	 * syncExec blocks until the dialog task has run on the UI thread, so dialogChoice and the
	 * credentials the task wrote back are set before they are read. The retry uses those fields,
	 * not the previous values passed in. After another failure it can come back here through
	 * signIn.
	 */
	private void handleErrorAndRetry(UsernoteError errorType,String prevUsername, String prevPassword)
	{
		Display.getDefault().syncExec(new com.synezo.usernote.ErrorDialogTask(this, errorType, prevUsername, prevPassword));
		if(this.dialogChoice== 0)
		this.signIn(username, password);
		else
			this.resultCode3= -1;
	}
	
	/**
	 * Negative codes are shown only when not publishing. The expired-account and expired-trial
	 * types go to showError, and a connection error opens the connection dialog. Other errors open
	 * the retry dialog only when the call is not synchronous. An exception is handled as a
	 * connection error.
	 */
	private void signIn(String username, String password)
	{
		try
		{
			this.resultCode3 = performSignIn(username, password);
			if(this.resultCode3< 0)
			{
				if(!isPublishing())
				{
					UsernoteError errorType= UsernoteError.getErrorTypeByCode(this.resultCode3);
					if(errorType.equals(UsernoteError.ERROR_ACCOUNT_EXPIRED_OWNER)|| errorType.equals(UsernoteError.ERROR_ACCOUNT_EXPIRED)|| errorType.equals(UsernoteError.ERROR_TRIAL_EXPIRED)|| errorType.equals(UsernoteError.ERROR_COMMERCIAL_EXPIRED))
					{
						showError(errorType.getErrorCode().intValue(),"");
					}
					else if(this.resultCode3== UsernoteError.ERROR_CONNECTION.getErrorCode().intValue())
					{
						this.showConnectionError(isSynchronous());
					}
					else
					{
						if(!isSynchronous())
							this.handleErrorAndRetry(errorType,username, password);
					}
				}
			}		
		}
		catch (Exception e)
		{
			if(!isPublishing()) 
			{
				this.showConnectionError(isSynchronous());
			}
		}
		
	}
	/**
	 * Synchronous callers get Work offline and Cancel buttons, others only Cancel; the message
	 * dialog task runs through syncExec.
	 */
	private void showConnectionError(boolean synchronous)
	{
		String message= Messages2.getMessage("UsernoteSignInDialog.connectionError");
		String dialogMessage= String.valueOf(message);
		String[] buttons;
		if(!synchronous)
			buttons= new String[]{Messages2.getMessage("UsernoteErrorDialog.cancel")};
		else
			buttons= new String[]{Messages2.getMessage("UsernoteErrorDialog.workOffline"),Messages2.getMessage("UsernoteErrorDialog.cancel")};
		
		Display.getDefault().syncExec(new com.synezo.usernote.MessageDialogTask(this, dialogMessage, buttons));
	}
	/**
	 * Runs the sign-in operation with an empty parameter list and returns its note id, which is
	 * negative on failure.
	 */
	private int performSignIn(String username,String password) throws Exception
	{
		List operations = new ArrayList();
		
		UsernoteSignInOperation signInOperation = new UsernoteSignInOperation(username, password);
		operations.add(signInOperation);
		
		signInOperation.execute2(new ArrayList(), false);
		
		return signInOperation.getNoteId();
	}
	
	@Override
	public int getResultCode()
	{
		return resultCode3;
	}
	
	public String getUsername()
	{
		return username;
	}
	@Override
	public String getErrorTitleKey()
	{
		return "UsernoteGenericDialog.title";
	}
	public String getPassword()
	{
		return password;
	}

	/**
	 * Static accessors let the sign-in dialog task reach the shell, the dialog choice and the
	 * credentials it copies back.
	 */
	static Shell shellOf(SignInAction action)
	{
		return action.getShell14();
	}
	static void setDialogChoice(SignInAction action, int choice)
	{
		action.dialogChoice= choice;
	}
	static int getDialogChoice(SignInAction action)
	{
		return action.dialogChoice;
	}
	static void setUsernameOf(SignInAction action, String username)
	{
		action.username= username;
	}
	static void setPasswordOf(SignInAction action, String password)
	{
		action.password= password;
	}
}

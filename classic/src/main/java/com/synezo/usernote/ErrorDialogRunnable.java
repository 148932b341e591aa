/*
 * Shows the error dialog for a failed Usernote request on whatever thread runs it.
 * AbstractUsernoteOperation.showErrorResult passes it to Display.syncExec, so the dialog opens on
 * the UI thread. The message joins a generic description with the text for the error code, and
 * plan-limit errors add a choice to upgrade.
 */
package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.widgets.BrowserLauncher;

class ErrorDialogRunnable implements Runnable {

	final AbstractUsernoteOperation owner;
	private final ErrorInfo errorInfo;
	
	ErrorDialogRunnable(AbstractUsernoteOperation owner, ErrorInfo errorInfo) {
		this.owner = owner;
		this.errorInfo = errorInfo;
	}
	
	@Override
	public void run() {
		
		String textMsg = Messages2.getMessage("UsernoteErrorDialog.errorDescription");
		// The code from ErrorInfo picks a UsernoteError whose string is itself a message key, so
		// the specific text is looked up again in Messages2.
		UsernoteError usernoteError = UsernoteError.getErrorTypeByCode(errorInfo.getCode()); 
		String specificMsg = Messages2.getMessage(usernoteError.getErrorString());
		String message = textMsg + "\n" + specificMsg;
		
		// These three limit errors get two buttons, upgrade at index 0 and cancel at index 1, and
		// the browser opens only when both the dialog result and its return code are 0; every
		// other code gets cancel alone.
		if (usernoteError == UsernoteError.ERROR_TOO_MANY_PROTOTYPES || usernoteError == UsernoteError.ERROR_PROTOTYPE_TOO_BIG || usernoteError == UsernoteError.ERROR_TRIAL_EXPIRED){
			//USER HAS REACHED A LIMIT OF THE CURRENT PLAN
			String[] buttonLabels = new String[]{
					Messages2.getMessage("UsernoteErrorDialog.upgradePlan"),
					Messages2.getMessage("UsernoteErrorDialog.cancel")
			};
			
			MessageDialog2 dialog = new MessageDialog2(
					owner.getShell(),
					Messages2.getMessage("UsernotePublishDialog.title"),
					DialogType.ERROR,
					message,
					buttonLabels,
					0,0);
			
			int dialogResult = dialog.openDialog();
			
			//IF USER PRESSES UPGRADE PLAN
			if (dialogResult == 0 && dialog.getReturnCode() == 0){
				//OPEN ACCOUNT SETTINGS URL
				BrowserLauncher.openWithBrowser(UsernoteClient.getInstance().getAccountSettingsURL());									
			}
		
			
		}else{
			//ANOTHER ERROR
			String[] buttonLabels = new String[]{
					Messages2.getMessage("UsernoteErrorDialog.cancel")
			};
			MessageDialog2 dialog = new MessageDialog2(
					owner.getShell(),
					Messages2.getMessage("UsernotePublishDialog.title"),
					DialogType.ERROR,
					message,
					buttonLabels,
					0,0);
					
			dialog.openDialog();	
		}
		
		
	}

}

/*
 * Confirms a successful publish and lets the user open the result. publishPrototypeWithOptions
 * reaches it through showSuccess and Display.syncExec when the publish operation returns a
 * positive note id.
 */
package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.util.widgets.BrowserLauncher;

import java.text.MessageFormat;

class SuccessDialogRunnable implements Runnable {

	final AbstractUsernoteOperation owner;

	private final String name;
	private final UsernoteResult result;
	
	SuccessDialogRunnable(AbstractUsernoteOperation owner, String name, UsernoteResult result) {
		this.owner = owner;
		this.name = name;
		this.result = result;
	}
	
	@Override
	public void run() {
		String textMsg = Messages2.getMessage("UsernoteSuccessDialog.successDescription");
		// MessageFormat puts the prototype name in placeholder {0} of the localized text.
		MessageFormat mf = new MessageFormat(textMsg);
		textMsg = mf.format(new Object[]{name});
		String[] buttonLabels = new String[]{
				Messages2.getMessage("UsernoteSuccessDialog.view"), 
				Messages2.getMessage("UsernoteSuccessDialog.cancel")
		};
		MessageDialog2 dialog = new MessageDialog2(owner.getShell(),
				Messages2.getMessage("UsernotePublishDialog.title"), 
				DialogType.CONFIRM, 
				textMsg, 
				buttonLabels,0,0);
		int dialogResult = dialog.openDialog();
		
		//IF USER PRESSES VIEW
		if (dialogResult == 0 && dialog.getReturnCode() == 0){	
			// On view, the server response held in the UsernoteResult is cast to String and opened
			// as a URL in the browser.
			String response = (String)this.result.getResponse();
			//OPEN THE URL RETURNED BY THE SERVER
			BrowserLauncher.openWithBrowser(response);									
		}
		
	}

}

package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

/**
 * Shows a warning question dialog and stores the answer in the owner action.
 * 
 * */
class WarningQuestionTask implements Runnable {

	/**
	 * Supplies the shell and receives the answer.
	 */
	final RemoveSharedLibraryAction owner;
	
	private final String message;
	
	/**
	 * Constructor with parameters.
	 * 
	 * @param owner RemoveSharedLibraryAction parent of the task.
	 * @param message Message showed in the dialog.
	 * */
	WarningQuestionTask(RemoveSharedLibraryAction owner, String message) {
		
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		
		MessageDialog2 errorDialog = new MessageDialog2(RemoveSharedLibraryAction.getShellOf(owner),
				Messages2.getMessage("UsernoteSharedWidgetsDialog.title"),
				DialogType.WARNING, message,
				new String[] { "Ok", "Cancel" }, 0, 0);
		
		// A warning-type dialog whose answer goes into connectResult; the buttons are Ok then
		// Cancel.
		owner.connectResult = errorDialog.openDialog();
	}

}

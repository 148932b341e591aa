package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

/**
 * Shows an information dialog about updating a specific widget library.
 * 
 * */
class ShowUpdateInfoTask implements Runnable {

	/**
	 * Used only to supply the dialog's shell.
	 */
	final UpdateSharedLibraryAction owner;
	
	private final String message;
	
	/**
	 * Constructor with parameters.
	 * 
	 * @param owner UpdateSharedLibraryAction parent of the task.
	 * @param message Message to be shown.
	 * */
	ShowUpdateInfoTask(UpdateSharedLibraryAction owner, String message) {
		
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		
		MessageDialog2 alert = new MessageDialog2(
				UpdateSharedLibraryAction.getShellOf(owner),
				Messages2
						.getMessage("UsernoteSharedWidgetsDialog.title"),
				DialogType.INFORMATION, message,
				new String[] { "Ok"}, 0, 0);
		
		// The dialog's result is discarded, since a single Ok button leaves no choice.
		alert.openDialog();
	}

}

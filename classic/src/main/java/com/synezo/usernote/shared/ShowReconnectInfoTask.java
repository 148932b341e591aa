package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

/**
 * Shows an information dialog with the given message.
 * 
 * */
class ShowReconnectInfoTask implements Runnable {

	/**
	 * Used only to supply the dialog's shell.
	 */
	final CommitSharedLibraryAction owner;
	
	private final String message;
	
	/**
	 * Constructor with parameters.
	 * 
	 * @param owner CommitSharedLibraryAction parent of this task.
	 * @param message Details of the message shown.
	 * */
	ShowReconnectInfoTask(CommitSharedLibraryAction owner, String message) {
		
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		
		MessageDialog2 errorDialog = new MessageDialog2(CommitSharedLibraryAction.getShellOf(owner),
				Messages2.getMessage("UsernoteSharedWidgetsDialog.title"),
				DialogType.INFORMATION, message, new String[] { "Ok"}, 0, 0);

		// The dialog's result is discarded, since a single Ok button leaves no choice.
		errorDialog.openDialog();
	}

}

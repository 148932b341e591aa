package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

/**
 * Shows a question dialog and stores the answer in the owner action.
 * 
 * */
class ConnectQuestionTask implements Runnable {

	/**
	 * Supplies the shell and receives the answer.
	 */
	final CommitSharedLibraryAction owner;
	
	private final String message;
	
	/**
	 * Constructor with parameters.
	 * 
	 * @param owner CommitSharedLibraryAction parent of the task.
	 * @param message Question to be asked.
	 * */
	ConnectQuestionTask(CommitSharedLibraryAction owner, String message) {
		
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		
		MessageDialog2 errorDialog = new MessageDialog2(CommitSharedLibraryAction.getShellOf(owner),
				Messages2.getMessage("UsernoteSharedWidgetsDialog.title"),
				DialogType.QUESTION, message, new String[] { "Ok", "Cancel" }, 0, 0);

		// The answer goes into the owner's connectResult, read after syncExec returns; the buttons
		// are Ok then Cancel.
		owner.connectResult = errorDialog.openDialog();
	}

}

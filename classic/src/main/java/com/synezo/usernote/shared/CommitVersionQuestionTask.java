package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

/**
 * Shows a question dialog and stores the answer in the owner action.
 * 
 * */
class CommitVersionQuestionTask implements Runnable {

	/**
	 * Supplies the shell and receives the answer.
	 */
	final CommitAllSharedLibrariesAction owner;
	
	private final String message;
	
	/**
	 * Constructor with parameters.
	 * 
	 * @param owner CommitAllSharedLibrariesAction parent of the task.
	 * @param message Question to be asked.
	 * */
	CommitVersionQuestionTask(CommitAllSharedLibrariesAction owner, String message) {
		
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		
		MessageDialog2 errorDialog = new MessageDialog2(CommitAllSharedLibrariesAction.getShellOf(owner),
				Messages2.getMessage("UsernoteSharedWidgetsDialog.title"),
				DialogType.QUESTION, message, new String[] { "Ok", "Cancel" }, 0, 0);

		// The answer goes into the owner's connectResult, read after syncExec returns; the buttons
		// are Ok then Cancel.
		owner.connectResult = errorDialog.openDialog();
	}

}

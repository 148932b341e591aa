/*
 * Runnable that asks an Ok/Cancel question in a dialog parented to the owner's shell. It stores
 * the openDialog return value in the owner's connectResult, where the caller can read it once the
 * task has run.
 */
package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

class QuestionDialogTask implements Runnable {
	final CommitAllSharedLibrariesAction owner;
	private final String message;

	QuestionDialogTask(CommitAllSharedLibrariesAction action, String message) {
		owner = action;
		this.message = message;
	}

	@Override
	public void run() {
		MessageDialog2 dlg = new MessageDialog2(CommitAllSharedLibrariesAction.getShellOf(owner),
				Messages2.getMessage(owner.getErrorTitleKey()), DialogType.QUESTION, message, new String[] { "Ok",
						"Cancel" }, 0, 0);
		owner.connectResult = dlg.openDialog();
	}
}

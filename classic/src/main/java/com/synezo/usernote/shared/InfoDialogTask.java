/*
 * Runnable that shows an information dialog with one Ok button, parented to the owner's shell and
 * titled by its error title key. It is built exactly as ErrorDialogTask builds its dialog.
 */
package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

class InfoDialogTask implements Runnable {
	final CommitAllSharedLibrariesAction owner;
	private final String message;

	InfoDialogTask(CommitAllSharedLibrariesAction action, String message) {
		owner = action;
		this.message = message;
	}

	@Override
	public void run() {
		MessageDialog2 dlg = new MessageDialog2(CommitAllSharedLibrariesAction.getShellOf(owner),
				Messages2.getMessage(owner.getErrorTitleKey()), DialogType.INFORMATION, message, new String[] { "Ok" },
				0, 0);
		dlg.openDialog();
	}
}

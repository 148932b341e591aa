/*
 * Runnable that shows its message in a warning dialog on the owner's shell, titled with the
 * UsernoteErrorDialog.error text.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.MessageDialog2;

class ErrorDialogRunnable implements Runnable {
	final TeamworkAction owner;
	private final String message;

	ErrorDialogRunnable(TeamworkAction owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		MessageDialog2.showWarning(TeamworkAction.accessShell(owner), Messages2
				.getMessage("UsernoteErrorDialog.error"), message);
	}
}

/*
 * Runnable that shows its message as a warning dialog on the owner's shell, titled with the
 * UsernoteWarningDialog.title text; the user's answer is not kept.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.MessageDialog2;

class WarningDialogRunnable implements Runnable {
	final TeamworkAction owner;
	private final String message;

	WarningDialogRunnable(TeamworkAction owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		MessageDialog2.showWarning(TeamworkAction.accessShell(owner), Messages2
				.getMessage("UsernoteWarningDialog.title"), message);
	}
}

/*
 * Runnable that shows its message as an information dialog on the owner's shell, titled with the
 * TeamworkDialog.title text; nothing is returned to the owner.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.MessageDialog2;

class TitleDialogRunnable implements Runnable {
	final TeamworkAction owner;
	private final String message;

	TitleDialogRunnable(TeamworkAction owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		MessageDialog2.showInformation(TeamworkAction.accessShell(owner), Messages2
				.getMessage("TeamworkDialog.title"), message);

	}
}

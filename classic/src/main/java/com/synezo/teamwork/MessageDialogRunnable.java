/*
 * Runnable that asks the user to confirm its title and message in a dialog on the owner's shell,
 * then writes the answer into the owner's succeeded flag.
 */
package com.synezo.teamwork;

import com.synezo.pcontrols.pdialog.MessageDialog2;

class MessageDialogRunnable implements Runnable {
	final TeamworkAction owner;
	private final String title;
	private final String message;

	MessageDialogRunnable(TeamworkAction owner, String title, String message) {
		this.owner = owner;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		TeamworkAction.setSucceeded(owner, MessageDialog2.showConfirm(
				TeamworkAction.accessShell(owner), this.title, this.message));
	}
}

/*
 * Closes the owning task's FontDownloadDialog with return code 0, then closes its window if the
 * window is not yet disposed.
 */
package com.synezo.evc.gui.dialogs;

class CloseDialogRunnable implements Runnable {
	final ActionRunTask owner;

	CloseDialogRunnable(ActionRunTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		FontDownloadDialog.closeWithCode(ActionRunTask.getOwner(owner), 0);
		if (!ActionRunTask.getOwner(owner).isDisposed())
			ActionRunTask.getOwner(owner).close();
	}
}

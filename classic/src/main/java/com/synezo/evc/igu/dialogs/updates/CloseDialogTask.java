/*
 * Posted to the UI thread by UpdateCheckTask when a check ends; marks the check dialog as OK and
 * closes it.
 */
package com.synezo.evc.igu.dialogs.updates;

import org.eclipse.jface.dialogs.Dialog;

class CloseDialogTask implements Runnable {
	
	final UpdateCheckTask owner;
	
	CloseDialogTask(UpdateCheckTask creator) { this.owner = creator; }
	
	public void run() {
		// The return code is set before the disposal test, so it is applied even if the dialog is
		// already gone.
		CheckUpdatesDialog.applyReturnCode(owner.dialog, Dialog.OK);
		if (!owner.dialog.isDisposed())
			owner.dialog.close();
	}
}

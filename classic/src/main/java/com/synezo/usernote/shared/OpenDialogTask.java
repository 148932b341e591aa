/*
 * Runnable that opens a dialog the caller built and ignores the value openDialog returns.
 */
package com.synezo.usernote.shared;

import com.synezo.pcontrols.pdialog.MessageDialog2;

class OpenDialogTask implements Runnable {
	final UsernoteConnectAction owner;
	private final MessageDialog2 dlg;

	OpenDialogTask(UsernoteConnectAction action, MessageDialog2 dlg) {
		owner = action;
		this.dlg = dlg;
	}

	@Override
	public void run() {
		dlg.openDialog();
	}
}

package com.synezo.evc.igu.dialogs;

/**
 * Opens the expression builder's help once the dialog shows: a background thread waits on the UI
 * thread for the expression editor to be visible, then opens the help.
 */
class HelpRunnable implements Runnable {
	final ExpressionBuilderDialog dialog;

	HelpRunnable(ExpressionBuilderDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		new Thread(new DisplaySyncRunnable(this)).start();
	}

	static ExpressionBuilderDialog getDialogOf(HelpRunnable task) {
		return task.dialog;
	}
}

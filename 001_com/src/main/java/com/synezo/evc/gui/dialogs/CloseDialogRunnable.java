package com.synezo.evc.gui.dialogs;

class CloseDialogRunnable implements Runnable {
	final FontListLoadTask owner;

	CloseDialogRunnable(FontListLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The dialog is closed with code 0. close() is then called only if it is still undisposed,
		// so a disposed widget is never touched.
		FontLoadingDialog.closeWithCode(FontListLoadTask.getOwner(owner), 0);
		if (!FontListLoadTask.getOwner(owner).isDisposed())
			FontListLoadTask.getOwner(owner).close();
	}
}

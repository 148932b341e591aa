/*
 * Posted to the UI thread when installing did not end OK; runs the install dialog's inherited
 * endRun.
 */
package com.synezo.evc.igu.dialogs.updates;

class HideProgressRunnable implements Runnable {
	
	final InstallOperationsRunnable owner;
	
	HideProgressRunnable(InstallOperationsRunnable creator) { this.owner = creator; }
	
	public void run() {
		InstallUpdatesDialog.finishRun(owner.owner);
	}
}

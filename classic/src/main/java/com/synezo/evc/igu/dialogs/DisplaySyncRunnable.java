/*
 * Hands work to the UI thread: run blocks until the default display has executed a
 * ShowWhenVisibleTask built around this wrapper.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.widgets.Display;

class DisplaySyncRunnable implements Runnable {

	final HelpRunnable task;

	DisplaySyncRunnable(HelpRunnable task) {
		this.task = task;
	}

	public void run() {
		Display.getDefault().syncExec(new ShowWhenVisibleTask(this));
	}

	// Accessors for the listeners of this class

	static HelpRunnable getTask(DisplaySyncRunnable owner) {
		return owner.task;
	}
}

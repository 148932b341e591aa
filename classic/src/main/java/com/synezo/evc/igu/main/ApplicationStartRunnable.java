package com.synezo.evc.igu.main;

import org.eclipse.swt.widgets.Display;

/**
 * syncExec blocks this runnable until ClearFlagRunnable has run on the display thread.
 */
class ApplicationStartRunnable implements Runnable {

	final DisplayRunner owner;
	private final Display display;
	/**
	 * Shared with ClearFlagRunnable, which receives it inside syncExec.
	 */
	private final boolean[] results;

	/**
	 * Constructor.
	 */
	ApplicationStartRunnable(DisplayRunner owner, Display display, boolean[] results) {
		this.owner = owner;
		this.display = display;
		this.results = results;
	}

	public void run() {

		// update the application's status
		Application.setStatus(DisplayRunner.getApplication(owner), Application.status.current());

		// run the follow-up on the UI thread and wait for it
		display.syncExec(new ClearFlagRunnable(this, results));

		// wake up the display thread
		display.asyncExec(null);
	}

}

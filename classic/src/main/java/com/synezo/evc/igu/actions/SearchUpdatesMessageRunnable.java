/*
 * Passes the same SearchUpdates.10 and SearchUpdates.11 messages and active shell to
 * MessageDialogs.e, and likewise must run on the UI thread.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.MessageDialogs;

import org.eclipse.swt.widgets.Display;

class SearchUpdatesMessageRunnable implements Runnable {
	final UpdateCheckRunnable updateCheck;

	SearchUpdatesMessageRunnable(UpdateCheckRunnable updateCheck) {
		this.updateCheck = updateCheck;
	}

	public void run() {
		MessageDialogs.e(Display.getDefault().getActiveShell(), Messages2
				.getMessage("SearchUpdates.10"), Messages2
				.getMessage("SearchUpdates.11"));
	}
}

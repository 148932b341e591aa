/*
 * Passes the active shell and the SearchUpdates.10 and SearchUpdates.11 messages to
 * MessageDialogs.e; getActiveShell must be called on the UI thread, so this has to run there, for
 * example through syncExec or asyncExec.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.MessageDialogs;

import org.eclipse.swt.widgets.Display;

class SearchUpdatesAltMessageRunnable implements Runnable {
	final UpdateCheckRunnable updateCheck;

	SearchUpdatesAltMessageRunnable(UpdateCheckRunnable updateCheck) {
		this.updateCheck = updateCheck;
	}

	public void run() {
		MessageDialogs.e(Display.getDefault().getActiveShell(), Messages2
				.getMessage("SearchUpdates.10"), Messages2
				.getMessage("SearchUpdates.11"));
	}
}

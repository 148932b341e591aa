/*
 * Runnable that shows an information dialog over the display's active shell, with its title and
 * text taken from the SearchUpdates.8 and SearchUpdates.9 messages.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import org.eclipse.swt.widgets.Display;

class SearchUpdatesRunnable implements Runnable {

	final InstallProgressRunnable owner;

	SearchUpdatesRunnable(final InstallProgressRunnable owner) {
		this.owner = owner;
	}

	
	public void run() {
		MessageDialog2.showInformation(Display.getDefault().getActiveShell(), Messages2.getMessage("SearchUpdates.8"), Messages2.getMessage("SearchUpdates.9"));
	}

}

/*
 * Turns each event it receives into a TextUpdateTask, which it queues on the shell's display
 * thread. The task reaches the owning ProgressDialog through the static accessor.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class AsyncRefreshListener implements Listener {
	final ProgressDialog owner;
	private final Shell shell;

	AsyncRefreshListener(ProgressDialog owner, Shell shell) {
		this.owner = owner;
		this.shell = shell;

	}

	@Override
	public void handleEvent(Event event) {
		this.shell.getDisplay().asyncExec(new TextUpdateTask(this));
	}

	static ProgressDialog getOwner(AsyncRefreshListener listener) {
		return listener.owner;
	}
}

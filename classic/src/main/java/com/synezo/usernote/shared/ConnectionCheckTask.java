/*
 * Runnable that routes the owner's connection by its userName. A name that differs from the
 * owner's warning value opens the connect dialog, an equal name updates shared libraries, and a
 * null name connects libraries.
 */
package com.synezo.usernote.shared;

import org.eclipse.core.runtime.IProgressMonitor;

class ConnectionCheckTask implements Runnable {
	final UsernoteConnectAction owner;
	private final IProgressMonitor monitor;

	ConnectionCheckTask(UsernoteConnectAction action, IProgressMonitor monitor) {
		owner = action;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		if (owner.userName != null && !owner.userName.equals(UsernoteConnectAction.getWarning(owner))) {
			UsernoteConnectAction.showConnectDialog(owner, monitor);
		} else if (owner.userName != null && owner.userName.equals(UsernoteConnectAction.getWarning(owner))) {
			UsernoteConnectAction.updateSharedLibraries(owner, monitor);
		} else if (owner.userName == null) {
			UsernoteConnectAction.connectLibraries(owner, monitor);
		}
	}
}

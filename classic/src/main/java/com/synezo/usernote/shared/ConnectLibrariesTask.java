/*
 * Runnable that asks, through the pre-connect dialog, how to go on. It then reconnects, connects
 * libraries directly or aborts, and reports the outcome to the owning UsernoteConnectAction.
 */
package com.synezo.usernote.shared;

import com.synezo.evc.operations.widgets.shared.ConnectLibrariesOperation;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.model.Page;

import org.eclipse.core.runtime.IProgressMonitor;

class ConnectLibrariesTask implements Runnable {
	final UsernoteConnectAction owner;
	private final IProgressMonitor monitor;

	ConnectLibrariesTask(UsernoteConnectAction action, IProgressMonitor monitor) {
		owner = action;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		// Result 0 runs the full reconnect branch. Result 1 connects libraries with the connecting
		// flag set around the call. Any other value clears the updating flag and reports -1.
		int result = UsernoteConnectAction.showPreConnectDialog(owner);
		if (result == 0) {
			owner.prepareConnection();
			// Profile and credentials are saved first. The forced, unconfirmed disconnect that
			// ConnectToUsernoteAction runs sets the session username and profile to null, and
			// these copies let them be restored.
			Page profile = UsernoteSession.getInstance().getProfile();
			String username = UsernoteSession.getInstance().getUsername();
			String password = UsernoteSession.getInstance().getPassword();
			ConnectToUsernoteAction connectAction = new ConnectToUsernoteAction(owner.currentProject);
			connectAction.setForceConnect(true);
			connectAction.setDisconnectRequested(true);
			connectAction.setSkipConfirm(true);
			connectAction.run();
			if (connectAction.getResultCode() == 0) {
				ConnectLibrariesOperation op = new ConnectLibrariesOperation();
				owner.executeOperation(op, false);
				// A note id of 0 restores the saved session and user name. onConnectError is then
				// called with the note id either way.
				if (op.getNoteId() == 0) {
					UsernoteSession.getInstance().setProfile(profile);
					UsernoteSession.getInstance().setUsername(username);
					UsernoteSession.getInstance().setPassword(password);
					owner.userName = username;
				}
				owner.onConnectError(op.getNoteId());
			}
		} else if (result == 1) {
			UsernoteConnectAction.setConnecting(owner, true);
			UsernoteConnectAction.connectLibraries(owner, monitor);
			UsernoteConnectAction.setConnecting(owner, false);
		} else {
			UsernoteConnectAction.setUpdating(owner, false);
			owner.onConnectError(-1);
		}
	}
}

/*
 * Calls the owner's showConnectDialog with the progress monitor and stores the returned status on
 * the owner through its static setter, where the owner can read it after the run.
 */
package com.synezo.teamwork;

import com.synezo.evc.operations.ProgressRunnable;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Connects to Teamwork and shows the connect dialog to the user.
 *
 */
class SyncOperation2 extends ProgressRunnable {
	final TeamworkConnectAction owner;
	SyncOperation2(TeamworkConnectAction owner) {
		this.owner = owner;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		TeamworkConnectAction.setStatus(owner, owner.showConnectDialog(monitor));
	}

}

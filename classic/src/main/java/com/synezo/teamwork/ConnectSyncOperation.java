/*
 * Runs the share step of its TeamworkShareAction under a progress monitor and stores the returned
 * status on the action. Unless that status is 2 or -1, it then runs a quiet InviteAction for the
 * same project.
 */
package com.synezo.teamwork;

import com.synezo.evc.operations.ProgressRunnable;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs the share step of a TeamworkShareAction and, if it succeeded, invites
 * editors quietly.
 *
 */
class ConnectSyncOperation extends ProgressRunnable {
	final TeamworkShareAction owner;
	ConnectSyncOperation(TeamworkShareAction owner) {
		this.owner = owner;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		TeamworkShareAction.setStatus(owner, owner.updateSharedLibraries(monitor));

		// The status is read back through the owner's accessor, so this test sees the value stored
		// just above.
		if (TeamworkShareAction.getStatus(owner) != 2 &&
		    TeamworkShareAction.getStatus(owner) != -1) {
			try {
				new InviteAction(owner.project, true).updateSharedLibraries(monitor);
			} catch (Exception x) {}
		}
	}
}

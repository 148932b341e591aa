/*
 * Downloads the owner's prototype file into the base directory under the Teamwork root and, on
 * success, continues with the owner's synced run. A null result instead flags the reconnect as
 * failed.
 */
package com.synezo.teamwork;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class DownloadPrototypeRunnable implements IRunnableWithProgress {
	final TeamworkRevertAction2 owner;
	DownloadPrototypeRunnable(TeamworkRevertAction2 owner) {
		this.owner = owner;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		// For a root directory R this gives R, then the platform separator, then BASE_DIR.
		String targetDir = owner.project.getTeamworkManager()
		                                                .getRootDir() + File.separator
		                                        + TeamworkManager.BASE_DIR;
		String zip = owner.downloadFile(owner.prototypeFile, targetDir, monitor);
		if (zip == null) {
			TeamworkRevertAction2.setReconnectFailed(owner, true);
		} else {
			// runSynced gets the same monitor, so its work reports through the progress of this
			// download.
			owner.runSynced(false, true, monitor);
		}
	}

}

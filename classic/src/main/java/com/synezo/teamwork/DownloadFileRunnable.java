/*
 * Downloads the owner's zip file into the owner's target directory under a progress monitor. When
 * the download returns null, it marks the download as failed on the owner for later checks.
 */
package com.synezo.teamwork;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class DownloadFileRunnable implements IRunnableWithProgress {
	final TeamworkShowHistoryAction owner;
	DownloadFileRunnable(TeamworkShowHistoryAction owner) {
		this.owner = owner;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		String res = owner.downloadFile(owner.zipFile, owner.targetDir.getAbsolutePath()
			,monitor);
		if (res == null) {
			TeamworkShowHistoryAction.setDownloadFailed(owner, true);
		}
	}


}

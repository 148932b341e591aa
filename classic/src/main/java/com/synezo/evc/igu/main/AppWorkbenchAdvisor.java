package com.synezo.evc.igu.main;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;

/**
 * Listens to the update check job of an EVC window: when the check has found updates (a WARNING
 * result) the update search action runs on the UI thread with the job's pending operations.
 */
class AppWorkbenchAdvisor extends JobChangeAdapter {

	final EVCWorkbenchWindowAdvisor advisor;
	private final UpdateCheckJob job;

	AppWorkbenchAdvisor(EVCWorkbenchWindowAdvisor advisor, UpdateCheckJob job) {
		this.advisor = advisor;
		this.job = job;
	}

	@Override
	public void done(IJobChangeEvent event) {
		IStatus result = event.getResult();
		if (result != null && result.getSeverity() == IStatus.WARNING) {
			Display.getDefault().asyncExec(new LaunchRunnable(this, job));
		}
	}
}

package com.synezo.evc.igu.main;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;

/**
 * Listens to the update check job of the main window: when the check has found updates (a
 * WARNING result) the update action runs on the UI thread with them; when the check failed (an
 * ERROR result) a message tells the user so.
 */
class ApplicationWorkbenchWindowAdvisor2 extends JobChangeAdapter {

	private final ApplicationWorkbenchWindowAdvisor advisor;

	ApplicationWorkbenchWindowAdvisor2(ApplicationWorkbenchWindowAdvisor advisor) {
		this.advisor = advisor;
	}

	@Override
	public void done(IJobChangeEvent event) {
		IStatus result = event.getResult();
		if (result == null) {
			return;
		}
		if (result.getSeverity() == IStatus.WARNING) {
			Display.getDefault().asyncExec(new RunActionRunnable(this));
		} else if (result.getSeverity() == IStatus.ERROR) {
			Display.getDefault().asyncExec(new AdvisorDialogRunnable(this));
		}
	}

	static ApplicationWorkbenchWindowAdvisor advisorOf(ApplicationWorkbenchWindowAdvisor2 listener) {
		return listener.advisor;
	}
}

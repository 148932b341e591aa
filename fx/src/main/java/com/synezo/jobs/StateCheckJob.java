/*
 * Polls every two minutes (2.0 × 60,000 = 120,000 ms) for a newer value under the "state" key in
 * the license host's secret storage. When it finds one, it forces LicenseCheckJob to run at once.
 * lastState holds the newest state already acted on, and LicenseCheckJob advances it after each
 * login.
 */
package com.synezo.jobs;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.ApplicationLifeCycle;

import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class StateCheckJob extends BaseJob
{
	private static final double STATE_FACTOR = 2.0;

	private static StateCheckJob instance = null;

	private Long lastState;

	public StateCheckJob(String name)
	{
		super(name);

		lastState = ApplicationLifeCycle.getLicenseCheckTime();

		setPriority(Job.SHORT);
	}

	public static StateCheckJob getInstance()
	{
		if (instance == null) instance = new StateCheckJob("");

		return instance;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		if (monitor.isCanceled()) return Status.CANCEL_STATUS;

		// The poll is skipped while a license check runs. Both branches queue the next poll, and
		// the first does it in finally so an exception in checkState still reschedules.
		if(isConnectionAvailable() && isSessionActive() && !LicenseCheckJob.getInstance().isChecking())
		{
			try
			{
				checkState();
			}
			finally
			{
				schedule((long)(STATE_FACTOR * 60000L));
			}
		}
		else {
			schedule((long)(STATE_FACTOR * 60000L));
		}

		return Status.OK_STATUS;
	}

	public void scheduleNext()
	{
		schedule((long)(STATE_FACTOR * 60000L));
	}


	private void checkState()
	{
		Long currentState = Application.instance.getProtectionSupport().getLicenseHost().loadSecretStorageLongProperty("state", true, 0L, true);

		// Triggers only for a stored state written after this launch and after lastState; a null
		// lastState or a stored 0 never triggers.
		if(currentState > 0 && Application.launchTime < currentState && lastState != null &&  lastState < currentState)
		{
			// lastState becomes the current time rather than the stored value, so the next trigger
			// needs a state written after this moment.
			lastState = new Date().getTime();

			LicenseCheckJob.getInstance().setForceCheck(true);

			// Cancelling first drops any pending day-long wait before schedule(0) queues the
			// forced check.
			LicenseCheckJob.getInstance().cancel();

			LicenseCheckJob.getInstance().schedule(0);
		}
	}

	public void setLastState(Long lastState) {
		this.lastState = lastState;

	}
}

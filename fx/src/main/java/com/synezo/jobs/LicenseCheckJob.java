/*
 * Runs a daily license check. run hands the work to the JavaFX thread, which logs the user in
 * again when the stored check time is more than a day old or a forced check is pending, and then
 * reschedules the job. The check time lives in the license host's secret storage under one key,
 * and both recordCheckTime and verifyLicense read and write it. StateCheckJob sets forceCheck and
 * reads isChecking to coordinate with this job.
 */
package com.synezo.jobs;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.login.LoginSession;
import com.synezo.login.actions.ProxySettingsAction;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.usernote.UserSession;
import com.synezo.util.Pair;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.util.Date;

import javafx.application.Platform;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.fx.core.app.ExitStatus;

public class LicenseCheckJob extends BaseJob
{
	private static final double ONE_DAY_MINUTES = 1440;

	private static final double FIVE_MINUTES = 5;

	private static LicenseCheckJob instance = null;

	/**
	 * Set and cleared only inside the JavaFX-thread block of run; StateCheckJob reads it so it
	 * stays idle while a check is in progress.
	 */
	private boolean checking = false;

	/**
	 * Set by StateCheckJob so the next verifyLicense logs in again even if less than a day has
	 * passed; it is cleared as soon as that check begins.
	 */
	private boolean forceCheck = false;

	public LicenseCheckJob(String name)
	{
		super(name);

		setPriority(Job.DECORATE);
	}

	public static LicenseCheckJob getInstance()
	{
		if (instance == null) instance = new LicenseCheckJob("");

		return instance;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		if (monitor.isCanceled()) return Status.CANCEL_STATUS;

		// The job returns OK before this block runs, so the check and the next schedule happen
		// later on the JavaFX thread, outside the job itself.
		Platform.runLater(() -> 
		{	
			if (isConnectionAvailable() && isSessionActive() && !isChecking()) 
			{
				try
				{
					checking = true;
					
					AppLoggers.prototyperLogger.info("CheckLicenseJob START");

					verifyLicense();
				}
				finally
				{
					// This is in the finally block so a failing verification still queues the next
					// run: 1440 × 60,000 = 86,400,000 ms, which is one day.
					schedule((long)(ONE_DAY_MINUTES * 60000L));
	
					checking = false;
					
					AppLoggers.prototyperLogger.info("CheckLicenseJob END");
				}
			}
			else
			{
				// With no connection, no session, or a check still running, the job retries in 5 ×
				// 60,000 = 300,000 ms.
				schedule((long)(FIVE_MINUTES * 60000L));
			}
		});

		return Status.OK_STATUS;
	}

	public boolean isChecking() {
		return checking;
	}

	public void setForceCheck(boolean force) {
		this.forceCheck = force;
	}

	/**
	 * Schedules the next run a day out. It stores the current time when the stored time is more
	 * than a day old or more than a day in the future. With nothing stored the load returns 0, so
	 * 0 + 86,400,000 is earlier than now and now is saved.
	 */
	public void recordCheckTime()
	{
		schedule((long)(ONE_DAY_MINUTES * 60000L));

		long lastLicenseCheckLong = Application.instance.getProtectionSupport().getLicenseHost().loadSecretStorageLongProperty("checklicense", true, 0L, true);

		Date lastLicenseCheckDate =  new Date(lastLicenseCheckLong  + 1440 * 60000L);

		long lastLicenseCheck = lastLicenseCheckDate.getTime();

		long now = new Date().getTime();

		if(lastLicenseCheck < now || lastLicenseCheckLong > now + ONE_DAY_MINUTES * 60000L)
		{
			Application.instance.getProtectionSupport().getLicenseHost().saveSecretStorageProperty("checklicense", Long.toString(now));
		}
	}

	private void verifyLicense()
	{
		long lastLicenseCheckLong = Application.instance.getProtectionSupport().getLicenseHost().loadSecretStorageLongProperty("checklicense", true, 0L, true);

		Date lastLicenseCheckDate =  new Date(lastLicenseCheckLong  + 1440 * 60000L);

		long lastLicenseCheck = lastLicenseCheckDate.getTime();

		long now = new Date().getTime();

		// The second test catches a stored time more than a day ahead of the clock; such a value
		// would otherwise hold off checks until the clock caught up.
		if((lastLicenseCheck < now || lastLicenseCheckLong > now + ONE_DAY_MINUTES * 60000L) || forceCheck)
		{
			forceCheck = false;

			// Saved before the login, so the new time is kept even if the login below fails or the
			// app exits.
			Application.instance.getProtectionSupport().getLicenseHost().saveSecretStorageProperty("checklicense", Long.toString(now));

			LoginSession.refresh();

			Pair<ActionStatus, Boolean> result = LoginSession.login(UserSession.getInstance().getUsername(), UserSession.getInstance().getPassword(), false, false, false);

			// Records this login as StateCheckJob's last seen state, so only a stored state
			// written after now forces another check.
			StateCheckJob.getInstance().setLastState(new Date().getTime());

        	// In offline mode the login result is not acted on.
        	if(!LoginSession.offline)
        	{
        		if(!result.first.isOK() )
				{
					// On an authorization failure, open the proxy settings and retry.
					if(result.first.hasFlag(ActionStatus.UNAUTHORIZED) )
					{
						ProxySettingsAction action = new ProxySettingsAction();
						action.executeNow();
						verifyLicense();
					}
					else
					{
						// Any other failed login exits the application with a restart status.
						LoginSession.exitApp(false, ExitStatus.RESTART);
					}
				}
        		else if(result.first.isOK() && result.second)
				{
        			// A successful login whose second value is true shows a warning and then
        			// restarts the application.
        			IconMessageDialog.showWarning(Messages.getMessage("ValidateLicenseAction.3"), Messages.getMessage("ValidateLicenseAction.4"));
        			LoginSession.exitApp(false, ExitStatus.RESTART);
				}
        	}
		}
	}
}

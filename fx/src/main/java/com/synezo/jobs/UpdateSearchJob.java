/*
 * Searches for updates in the background and installs what it finds. Two preferences drive it:
 * whether automatic checks are on, and the check interval in minutes. Listeners on both keep
 * intervalMillis and autoCheckEnabled current and cancel or reschedule the job as they change.
 * After each run, the next one is queued a minute later if the session or connection was missing,
 * or after the interval when automatic checks are on.
 */
package com.synezo.jobs;

import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.updates.actions.CheckUpdatesAction;
import com.synezo.updates.actions.InstallUpdatesAction;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class UpdateSearchJob extends BaseJob
{
	private int intervalMillis;
	private boolean autoCheckEnabled = false;
	private static UpdateSearchJob instance = null;
	private boolean retryPending = false;
	private ActionStatus checkStatus;

	public static UpdateSearchJob getInstance()
	{
		if (instance == null) instance = new UpdateSearchJob();

		return instance;
	}

	private UpdateSearchJob()
	{
		super("SearchUpdatesJob");

		loadPreferences();
	}

	private void loadPreferences()
	{
		SimpleObjectProperty<Boolean> autoCheckEnabledProp = Preferences2.getProperty(Boolean.class, PreferenceKeyType.ENABLE_AUTOMATIC_UPDATES);
		// Turning checks off cancels only a waiting or sleeping job. A running one finishes, and
		// its finally block then skips the interval reschedule unless a retry is pending.
		autoCheckEnabledProp.addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) ->
		{
			autoCheckEnabled = newValue;

			if (!autoCheckEnabled)
			{
				if (getState() == Job.WAITING || getState() == Job.SLEEPING)
				{
					cancel();
				}
			}
			else
			{
				schedule(intervalMillis);
			}
		});

		SimpleObjectProperty<Integer> intervalOptionProp = Preferences2.getProperty(Integer.class,PreferenceKeyType.INTERVAL_UPDATE_CHECK);
		intervalOptionProp.addListener((ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue) ->
		{
			// Converts minutes to milliseconds in int arithmetic: 30 gives 30 × 60 × 1000 =
			// 1,800,000 ms.
			intervalMillis = newValue * 60 * 1000;

			// A pending run is cancelled so the new interval replaces the old delay instead of
			// running out first.
			if (getState() == Job.WAITING || getState() == Job.SLEEPING)
			{
				cancel();
			}

			if (autoCheckEnabled)
			{
				schedule(intervalMillis);
			}
		});

		// The listeners are attached first and the current values are then read once, so both the
		// starting value and later changes reach the fields.
		autoCheckEnabled = autoCheckEnabledProp.get();

		intervalMillis = intervalOptionProp.get() * 60 * 1000;
	}

	public void scheduleOnStartup()
	{
		boolean checkOnStartUp = Preferences2.getProperty(Boolean.class,PreferenceKeyType.ENABLE_UPDATES_STARTUP).get();
		if (checkOnStartUp)
		{
			// With startup checks on, the first run is queued with no delay, whatever the interval
			// setting.
			schedule();
		}
		else if (autoCheckEnabled)
		{
			schedule(intervalMillis);
		}
	}

	public void rescheduleIfEnabled()
	{
		if (autoCheckEnabled)
		{
			schedule(intervalMillis);
		}
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		// Cleared first so that only this run's outcome decides the one-minute retry.
		retryPending = false;

		try
		{
			if (monitor.isCanceled())
			{
				return Status.CANCEL_STATUS;
			}

			if (isSessionActive() && isConnectionAvailable())
			{
				AppLoggers.prototyperLogger.info("SearchUpdatesJob START");

				CheckUpdatesAction checkUpdatesAction = new CheckUpdatesAction();
				CountDownLatch cdl = new CountDownLatch(1);

				// Reset before the check starts, so the status read after the latch comes from
				// this check's callback.
				checkStatus = ActionStatus.PENDING;

				checkUpdatesAction.executeAsync(() -> {}, (ActionStatus s) ->
				{
					checkStatus = s;

					cdl.countDown();
				});

				checkUpdatesAction.onPreExecute();

				checkUpdatesAction.executeNow();

				try
				{
					// Blocks this job thread until the completion callback counts down, so run
					// continues only after the check has reported.
					cdl.await();
				}
				catch (InterruptedException ex) {}

				if (checkStatus.isOK())
				{
					// Installation is handed to the JavaFX thread, and the job does not wait for
					// it.
					Platform.runLater(() -> {
						InstallUpdatesAction installUpdatesAction = new InstallUpdatesAction(checkUpdatesAction.getFoundVersion(), checkUpdatesAction.getUpdateOperation());
						installUpdatesAction.executeNow();
					});
				}

				AppLoggers.prototyperLogger.info("SearchUpdatesJob END");
			}
			else
			{
				retryPending = true;
			}
		}
		finally
		{
			if (!monitor.isCanceled())
			{
				if (retryPending)
				{
					// A missing session or connection is retried after 60 × 1000 = 60,000 ms, one
					// minute.
					schedule(60 * 1000);
				}
				else if (autoCheckEnabled)
				{
					schedule(intervalMillis);
				}
			}
		}

		return Status.OK_STATUS;
	}
}

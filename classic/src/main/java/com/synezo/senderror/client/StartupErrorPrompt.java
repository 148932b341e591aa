package com.synezo.senderror.client;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;

import java.util.Properties;

import org.eclipse.swt.widgets.Display;

/**
 * Startup error prompt.
 *
 * Checks when starting the application whether the error reporting is enabled.
 */
public class StartupErrorPrompt extends ReportProperties
{
	/**
	 * The prompt is posted with asyncExec, so a caller on the UI thread returns before it runs.
	 */
	public static void showStartupPrompt(LaunchEvent launchEvent)
	{
		if (!shouldShowPrompt())
			return;
	
		LaunchReportTask task = new LaunchReportTask(launchEvent);
		Display.getDefault().asyncExec(task);
	}
	
	/**
	 * The startup report is a ClientInfoReport built from the launch event.
	 */
	private static com.synezo.senderror.client.ErrorReport createStartupReport(LaunchEvent launchEvent, Properties properties)
	{
		return new com.synezo.senderror.client.ClientInfoReport(launchEvent, properties);
	}
	
	/**
	 * Performs checks to determine whether to ask user for error reports.
	 */
	private static boolean shouldShowPrompt()
	{
		// no prompt for this session type
		if (Application.licenseManager.getLicense().getLicenseType() == 3)
		{
			return false;
		}
		
		// check launch count
		if (EVCPlugin.getDefault().getPreferenceStore().getInt("jpStartedTimes") >= 2)
		{
			return false;
		}
		
		// increment launch count
		int currentLaunches = EVCPlugin.getDefault().getPreferenceStore().getInt("jpStartedTimes");
		// The counter only grows while it is below 2, so the prompt can appear on at most two
		// launches. Sessions of user type 3 return earlier and are not counted.
		EVCPlugin.getDefault().getPreferenceStore().setValue("jpStartedTimes", currentLaunches + 1);
		
		// A launch that is counted still shows nothing unless the sendErrors preference is true.
		return EVCPlugin.getDefault().getPreferenceStore().getBoolean("sendErrors");
	}
	
	// ------------------------------------------------------------------------------------------
	// package-level accessors
	// ------------------------------------------------------------------------------------------
	
	static com.synezo.senderror.client.ErrorReport buildStartupReport(LaunchEvent launchEvent, Properties properties)
	{
		return StartupErrorPrompt.createStartupReport(launchEvent, properties);
	}
}

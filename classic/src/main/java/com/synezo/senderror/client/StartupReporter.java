package com.synezo.senderror.client;

import com.jp.protection.pub.LicenseSource;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;

import java.util.Properties;

import org.eclipse.swt.widgets.Display;

public class StartupReporter extends ReportBase {
	/**
	 * The caller does not wait for the report.
	 */
	public static void reportStartup(ProductEvent event) {
		// If it has not been executed twice yet, execute the report
		if (StartupReporter.shouldSendStartupReport()) {
			Display.getDefault().asyncExec(new StartupReportTask(event));
		}
	}

	/**
	 * Creates a new instance of InfoReport.
	 * 
	 * @param event
	 */
	private static ErrorReport createStartupReport(ProductEvent event, Properties properties) {
		return new InfoReport(event, properties);
	}
	
	/**
	 * @return true if the startup report should be sent or false
	 * otherwise. The startup won't be sent for licenses of type 3,
	 *         nor once it was executed twice, nor if sending errors is disabled.
	 */
	private static boolean shouldSendStartupReport() {
		// License type 3 never sends and never raises the counter. A null license source does not
		// stop the report.
		LicenseSource licenseSource = Application.licenseManager.getProtectionManager().getLicenseSource();
		if (licenseSource != null && licenseSource.getLicenseType() == 3) {
			return false;
		}
		
		// The counter rises even when sendErrors is off, so only the first two starts can ever be
		// reported. For example, 0 becomes 1 and the text says "first time".
		if (EVCPlugin.getDefault().getPreferenceStore().getInt("jpStartedTimes") >= 2) {
			return false;
		} else {
			int times = EVCPlugin.getDefault().getPreferenceStore().getInt("jpStartedTimes");
			EVCPlugin.getDefault().getPreferenceStore().setValue("jpStartedTimes", times + 1);
		}
		
		if (!EVCPlugin.getDefault().getPreferenceStore().getBoolean(
				"sendErrors")) {
			return false;
		}
		
		return true;
	}

	static ErrorReport buildStartupReport(ProductEvent event2, Properties properties) {
		return StartupReporter.createStartupReport(event2, properties);
	}
}

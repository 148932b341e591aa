/*
 * Sends a non-fatal report for ONLY_SEND_REPORT without any dialog; dispatchReport runs it on the
 * UI thread, and client properties are loaded afresh on each run.
 */
package com.synezo.senderror.client;

import java.util.Properties;

class ReportOnlyTask implements Runnable {
	private final Throwable error;
	private final Properties properties;
	private final ErrorReportMode type;

	ReportOnlyTask(final Throwable error2, final Properties properties2,
			final ErrorReportMode type2) {
		error = error2;
		properties = properties2;
		type = type2;
	}

	public void run() {
		new ReportAction(
				ErrorReporter.loadClientProperties(),
				ErrorReporter.buildErrorReport(error, properties, type)).run();
	}
}

/*
 * Runs on the UI thread for SHOW_FATAL_ERROR_DIALOG and hands the throwable and log properties to
 * ErrorReporter.reportErrorWithProperties under the fixed title "Error".
 */
package com.synezo.senderror.client;

import java.util.Properties;

class FatalErrorReportTask implements Runnable {
	private final Throwable error;
	private final Properties properties;

	FatalErrorReportTask(final Throwable e, final Properties properties2) {
		error = e;
		properties = properties2;
	}

	public void run() {
		ErrorReporter.reportErrorWithProperties("Error", error, properties);
	}
}

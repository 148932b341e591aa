/*
 * Shows an error or warning dialog for a reported throwable and then sends a non-fatal report
 * through ReportAction; ErrorReporter.dispatchReport runs it on the UI thread with syncExec for
 * SHOW_ERROR and SHOW_WARNING.
 */
package com.synezo.senderror.client;

import com.synezo.evc.igu.main.Application;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.util.Properties;

class ErrorDialogReportTask implements Runnable {
	private final String title;
	private final String message;
	private final ErrorReportMode type;
	private final Throwable error;
	private final Properties properties;

	ErrorDialogReportTask(final String title2, final String message2,
			final ErrorReportMode type2, final Throwable e, final Properties properties2) {
		title = title2;
		message = message2;
		type = type2;
		error = e;
		properties = properties2;
	}

	public void run() {
		String dialogTitle = title;
		String dialogMessage = message;
		// A null title or message falls back to the same defaults ErrorReporter uses, so a caller
		// passing null still gets readable text.
		if (title == null) {
			dialogTitle = "Error";
		}
		if (message == null) {
			dialogMessage = "An unexpected error has ocurred.\n\n"
					+ "We apologize for the inconvenience, we will try to fix this error\n"
					+ "on the next update. Thank you for your patience.";
		}

		if (type == ErrorReportMode.SHOW_ERROR) {
			MessageDialog2.showError(Application.getShell(),
					dialogTitle, dialogMessage);
		} else if (type == ErrorReportMode.SHOW_WARNING) {
			MessageDialog2.showWarning(Application.getShell(),
					dialogTitle, dialogMessage);
		}
		
		// Sending follows the dialog call, and any mode other than the two dialog modes comes
		// straight here.
		new ReportAction(
				ErrorReporter.loadClientProperties(),
				ErrorReporter.buildErrorReport(error, properties, type)).run();
	}
}

package com.synezo.senderror.client;

import com.synezo.licence.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.util.Properties;

import org.eclipse.swt.widgets.Display;

/**
 * A class that represents the error reporter utility.
 *
 */
public class ErrorReporter extends ReportBase {
	/**
	 * Same title and text that ErrorDialogReportTask uses when it gets null.
	 */
	private static final String DEFAULT_TITLE = "Error";
	private static final String DEFAULT_MESSAGE = "An unexpected error has ocurred.\n\n"
			+ "We apologize for the inconvenience, we will try to fix this error\n"
			+ "on the next update. Thank you for your patience.";

	/**
	 * Reports a fatal exception (shows dialog and sends error).
	 * 
	 * @param e
	 */
	public static void reportFatalError(final Throwable e) {
		reportError(e, ErrorReportMode.SHOW_FATAL_ERROR_DIALOG);
	}

	/**
	 * Reports an error exception by using the specified ErrorReportMode.
	 * 
	 * @param e
	 * @param type
	 */
	public static void reportError(final Throwable e, final ErrorReportMode type) {
		dispatchReport(e, type, DEFAULT_TITLE, DEFAULT_MESSAGE);
	}

	/**
	 * Reports an exception, show a message in a dialog and send an error report.
	 * 
	 * @param e
	 * @param type - depending on the type it will show or just send the error report.
	 * @param exceptionTitle
	 * @param exceptionMsg
	 */
	public static void dispatchReport(final Throwable e, final ErrorReportMode type,
			final String exceptionTitle, final String exceptionMsg) {
		// Read on the calling thread, before switching to the UI thread.
		Properties properties = loadLogProperties();
		Runnable runnable = null;
		// in case of fatal error, show dialog and send report
		if (type == ErrorReportMode.SHOW_FATAL_ERROR_DIALOG) {
			// Tracked before anything is shown, so it counts even when sending is disabled.
			MetricsReporter.getInstance().sendEvent(MetricEventType.CRASH);
			runnable = new FatalErrorReportTask(e, properties);
		} else if (type == ErrorReportMode.SHOW_ERROR
				|| type == ErrorReportMode.SHOW_WARNING) {
			runnable = new ErrorDialogReportTask(exceptionTitle, exceptionMsg, type, e, properties);
		} else if (type == ErrorReportMode.ONLY_SEND_REPORT) {
			runnable = new ReportOnlyTask(e, properties, type);
		}
		// A null type matches no branch: nothing is tracked, shown or sent, but the log has
		// already been read.
		if(runnable != null) {
			// The caller blocks until the task finishes. The dialogs need the UI thread.
			Display.getDefault().syncExec(runnable);
		}
	}

	/**
	 * Creates a new instance of ErrorReport.
	 * 
	 * @param e
	 * @param properties
	 * @param type
	 * @return
	 */
	private static ErrorReport createErrorReport(final Throwable e, final Properties properties,
			final ErrorReportMode type) {
		// Only SHOW_FATAL_ERROR_DIALOG produces a fatal report.
		return new ErrorReport(e, properties, (type == ErrorReportMode.SHOW_FATAL_ERROR_DIALOG));
	}

	/**
	 * Reports an exception, show a message dialog and send an error report.
	 * 
	 * @param title
	 * @param e
	 */
	public static void reportErrorWithTitle(final String title, final Throwable e) {
		reportErrorWithProperties(title, e, null);
	}

	/**
	 * Reports an exception, show a message dialog and send an error report.
	 * 
	 * @param title
	 * @param e
	 * @param userProperties
	 */
	public static void reportErrorWithProperties(final String title, final Throwable e,
			final Properties userProperties) {
		// These supply both the enabled flag and the listener URL.
		Properties properties = loadClientProperties();
		sendErrorReport(properties, title, e, userProperties);
	}

	/**
	 * The caller's properties must hold the enabled flag and the listener URL. No extra properties
	 * are reported.
	 */
	public static void reportErrorToListener(final Properties properties,
			final String title, final Throwable e) {
		sendErrorReport(properties, title, e, null);
	}

	/**
	 * Unless the enabled property is "true" (any case), neither the dialog nor the report happens.
	 * The report is always fatal, and ReportAction sends it only if sendErrors is also on.
	 */
	private static void sendErrorReport(final Properties properties,
			final String title, final Throwable e, Properties userProperties) {
		// check if send error is enabled
		if (!Boolean.valueOf(
				properties.getProperty("com.synezo.senderror.client.enabled"))
				.booleanValue()) {
			return;
		}
		MessageDialog2.showError(Application.getShell(),
				title, Messages2.getMessage("SendErrorDialog.1"));
		
		new ReportAction(properties, createErrorReport(e, userProperties,
				ErrorReportMode.SHOW_FATAL_ERROR_DIALOG)).run();
	}

	/**
	 * Package-level access for the task classes.
	 */
	static ErrorReport buildErrorReport(final Throwable e2, final Properties error2,
			final ErrorReportMode type) {
		return ErrorReporter.createErrorReport(e2, error2, type);
	}
}

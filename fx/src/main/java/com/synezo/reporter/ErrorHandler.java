package com.synezo.reporter;

import com.synezo.evc.gui.main.ApplicationLifeCycle;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.project.CloseProjectAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;
import com.synezo.AppPaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.eclipse.fx.core.app.ExitStatus;

public class ErrorHandler {
	/**
	 * Every type of error sends a report (when sending errors is enabled). The types differ in the dialog that is shown
	 * and in whether the report is marked as fatal.
	 */
	public static enum ErrorHandlingType {
		/**
		 * Show an error dialog and force the application to exit
		 */
		SHOW_FATAL_ERROR_DIALOG,
		/**
		 * Show an error dialog but does not exit the application
		 */
		SHOW_ERROR,
		/**
		 * Show a warning dialog but does not exit the application
		 */
		SHOW_WARNING,
		/**
		 * Does not show any dialog it only sends the report
		 */
		ONLY_SEND_REPORT,

		/**
		 * Does not show any dialog it only sends the report and marks the report as fatal.
		 */
		ONLY_SEND_FATAL_REPORT;
	}

	/**
	 * Exit routine shared by the fatal path. It closes the open project, then exits. The finally
	 * makes the exit happen even when closing the project throws.
	 */
	private static final StatusTask exitTask = () -> {

		try {
			final CloseProjectAction closeAction = new CloseProjectAction();
			// Non-interactive, so closing the project raises no prompt that could block the
			// shutdown.
			closeAction.getWrapper().setSilent();
			closeAction.executeNow();
		} finally {
			ApplicationLifeCycle.exit(ExitStatus.OK);
		}
		return ActionStatus.OK;

	};
	
	/**
	 * Default title and message. They are used for every fatal dialog, and for error or warning
	 * dialogs whose caller passed null. They are read once, when the class is initialised.
	 */
	private static final String dialogTitle = Messages.getMessage("ErrorHandlerDialog.title");
	private static final String dialogMessage = Messages.getMessage("ErrorHandlerDialog.message");

	/**
	 * Shows the error in a fatal error dialog and exits the application.
	 * 
	 * @see com.synezo.reporter.ErrorHandler#report(java.lang.Throwable,
	 *      com.synezo.reporter.ErrorHandler.ErrorHandlingType, java.lang.String, java.lang.String)
	 * @param throwable exception thrown by actions or wherever
	 */
	public static void reportFatal(final Throwable throwable) {
		report(throwable, ErrorHandlingType.SHOW_FATAL_ERROR_DIALOG);
	}

	/**
	 * Sends the error's report without showing a dialog; the application keeps running.
	 * 
	 * @param throwable exception thrown by actions or wherever
	 */
	public static void report(final Throwable throwable) {
		report(throwable, ErrorHandlingType.ONLY_SEND_REPORT);
	}

	/**
	 * Reports the error using the default dialog title and message.
	 * 
	 * @see com.synezo.reporter.ErrorHandler#report(java.lang.Throwable,
	 *      com.synezo.reporter.ErrorHandler.ErrorHandlingType, java.lang.String, java.lang.String)
	 * @param throwable exception thrown by actions or wherever
	 * @param type how the error is handled
	 */
	public static void report(final Throwable throwable, final ErrorHandlingType type) {
		report(throwable, type, null, null);
	}

	/**
	 * Shows the Throwable information in a dialog with the selected level of severity and reports the error to the
	 * error reporting server.
	 * 
	 * @param throwable exception thrown by actions or wherever
	 * @param type how the error is handled
	 * @param dialogTitle Localized text for the title of the error dialog
	 * @param dialogMessage Localized text for the message of the error dialog
	 */

	public static void report(final Throwable throwable, final ErrorHandlingType type, final String dialogTitle,
			final String dialogMessage) {
		reportOrRun(throwable, type, dialogTitle, dialogMessage, true);
	}

	/**
	 * @param shouldRunLater defines if we should let the calling thread keep executing and not locking the UI
	 * @see #report(Throwable, ErrorHandlingType, String, String)
	 */
	public static void reportOrRun(final Throwable throwable, final ErrorHandlingType type, final String dialogTitle,
			final String dialogMessage, boolean shouldRunLater) {
		// Logged on the calling thread before any dialog or report work is scheduled.
		AppLoggers.prototyperLogger.error("", throwable);
		// The throwable may be null. The report then says that no stack trace is available.
		if (throwable != null) {
			throwable.printStackTrace();
		}

		// The report task counts this down only after a successful send. The fatal path waits on
		// it so the report can leave before the process exits.
		final CountDownLatch latch = new CountDownLatch(1);
		// When true, the report and dialog are queued on the JavaFX application thread and this
		// method returns at once. When false, they run directly on the calling thread.
		if (shouldRunLater) {
			Platform.runLater(() -> showReport(throwable, type, dialogTitle, dialogMessage, latch));
		} else {
			showReport(throwable, type, dialogTitle, dialogMessage, latch);
		}
	}

	/**
	 * The send is started before the dialog. It is then already under way while the dialog is
	 * shown and before the fatal path waits on the latch.
	 */
	private static void showReport(final Throwable throwable, final ErrorHandlingType type,
			final String dialogTitle, final String dialogMessage, final CountDownLatch latch) {
		final boolean isWebkitError = isJfxWebkitError(throwable);
		final LinkedHashMap<Object, Object> environmentInfo = getEnvironmentInfoWithNativeLog(isWebkitError);
		sendReport(throwable, environmentInfo, type, latch);
		showDialog(dialogTitle, dialogMessage, type, latch);
	}

	/**
	 * Caller text is ignored for the fatal type, which always uses the defaults. ONLY_SEND_REPORT
	 * and ONLY_SEND_FATAL_REPORT show no dialog and do not exit.
	 */
	private static void showDialog(String dialogTitle, String dialogMessage, ErrorHandlingType type,
			CountDownLatch latch) {
		boolean showDialog = false;
		if (type == ErrorHandlingType.SHOW_FATAL_ERROR_DIALOG) {
			// The crash metric is logged only for the fatal dialog type, not for
			// ONLY_SEND_FATAL_REPORT.
			MetricsReporter.getInstance().logEvent(MetricTypes.CRASH);
			dialogTitle = ErrorHandler.dialogTitle;
			dialogMessage = ErrorHandler.dialogMessage;
			showDialog = true;
		} else if (type == ErrorHandlingType.SHOW_ERROR || type == ErrorHandlingType.SHOW_WARNING) {
			if (dialogTitle == null) {
				dialogTitle = ErrorHandler.dialogTitle;
			}
			if (dialogMessage == null) {
				dialogMessage = ErrorHandler.dialogMessage;
			}
			showDialog = true;
		}
		if (showDialog) {

			MessageDialogType dialogType = MessageDialogType.ERROR;
			if (type == ErrorHandlingType.SHOW_WARNING) {
				dialogType = MessageDialogType.WARNING;
			}
			showMessageDialog(dialogType, dialogTitle, dialogMessage);
		}

		// Waits at most 5 seconds for the report to be sent, then exits whether or not it was. An
		// interrupt ends the wait early and still exits.
		if (type == ErrorHandlingType.SHOW_FATAL_ERROR_DIALOG) {
			try {
				latch.await(5, TimeUnit.SECONDS);
			} catch (final InterruptedException e) {
			}
			exitTask.call();
		}
	}

	/**
	 * Creates the error report, marked as fatal for the fatal handling types.
	 */
	private static ClientErrorReport createReport(final Throwable throwable,
			final LinkedHashMap<Object, Object> environmentInfo, final ErrorHandlingType errorHandlingType) {

		// Both fatal types mark the report as fatal, which changes its header line.
		boolean isFatal = errorHandlingType == ErrorHandlingType.SHOW_FATAL_ERROR_DIALOG
				|| errorHandlingType == ErrorHandlingType.ONLY_SEND_FATAL_REPORT;
		
		return new ClientErrorReport(throwable, environmentInfo, isFatal);
	}
	

	
	private static void showMessageDialog(MessageDialogType dialogType, String dialogTitle, String dialogMessage) {
		if (dialogType.equals(MessageDialogType.WARNING)) {

			IconMessageDialog.showWarning(dialogTitle, dialogMessage);
		} else {
			IconMessageDialog.showError(dialogTitle, dialogMessage);
		}
	}

	private static void sendReport(final Throwable throwable, LinkedHashMap<Object, Object> environmentInfo,
			final ErrorHandlingType type, final CountDownLatch latch) {
		
		
			// The task only starts a background send, and only when sending errors is enabled.
			// This call does not wait for the network.
			final Action silentReportTask = new ErrorReportTask(createReport(throwable, environmentInfo, type), latch);
			silentReportTask.executeNow();

	}

	public static LinkedHashMap<Object, Object> getEnvironmentInfo() {
		return getEnvironmentInfoWithNativeLog(false);
	}

	/**
	 * Builds the report environment from all system properties, the OS name and version, and the
	 * full text of logs.log under the application base path. A missing or unreadable log leaves an
	 * empty string under its key.
	 */
	private static LinkedHashMap<Object, Object> getEnvironmentInfoWithNativeLog(boolean addNativeLoaderLog) {
		String logContent ="";
		try {
			String logges4jPath = AppPaths.getBasePath() + File.separator + "logs.log";
			
			logContent = Files.readString(Path.of(logges4jPath));
		} catch (NoSuchFileException e1) {
			// no log written: the report carries an empty one
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		
		final Hashtable properties = System.getProperties();
		final LinkedHashMap<Object, Object> environmentInfo = new LinkedHashMap<>();
		// Properties are copied first. The os.name and os.version put below replace the property
		// values but keep their earlier position in the map order.
		properties.forEach((key, value) -> environmentInfo.put(key, value));
		
		// add OS info
		environmentInfo.put("os.name", System.getProperty("os.name"));
		environmentInfo.put("os.version", System.getProperty("os.version"));

		environmentInfo.put("com.justinmd.jp.log_content", logContent);

		// Only for jfxwebkit native-load failures, where the loader log explains the error.
		if (addNativeLoaderLog) {
			String nativeLoaderLogContent = "";
			try {
				String nativeLoaderLogPath = AppPaths.getBasePath() + File.separator + "nativelibloader.log";

				nativeLoaderLogContent = Files.readString(Path.of(nativeLoaderLogPath));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			environmentInfo.put("Native library loader logs:", nativeLoaderLogContent);
		}
		
		return environmentInfo;

	}

	/**
	 * Sends an OPEN_ERROR info report with no dialog. Nothing waits on this latch.
	 */
	public static void sendOpenErrorReport(LinkedHashMap<String, Object> reportData) {
		InfoReport infoReport = new InfoReport(InfoReport.InfoReportType.OPEN_ERROR, reportData);
		CountDownLatch latch = new CountDownLatch(1);
		final Action silentReportTask = new ErrorReportTask(infoReport, latch);
		silentReportTask.executeNow();
	}

	/**
	 * Detects the UnsatisfiedLinkError raised when the webkit native library cannot be loaded. For this error the
	 * native library loader log is added to the report.
	 */
	private static boolean isJfxWebkitError(final Throwable throwable) {
		// Only an UnsatisfiedLinkError counts. Its message must start with "no jfxwebkit" or
		// contain "jfxwebkit.dll".
		if (throwable instanceof UnsatisfiedLinkError) {
			if (throwable.getMessage().startsWith("no jfxwebkit")
					|| throwable.getMessage().contains("jfxwebkit.dll")) {
				return true;	
			}
		}
		return false;

	}
}

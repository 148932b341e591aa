/*
 * Sends an error report to the configured server on a background thread when the SEND_ERRORS
 * preference is on, and counts down the caller's latch once the post succeeds; ErrorHandler's
 * fatal path waits on that latch for up to five seconds before exiting.
 */
package com.synezo.reporter;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import javafx.concurrent.Task;

public class ErrorReportTask extends Action {


	private AbstractErrorReport report;
	private boolean sent;
	private CountDownLatch latch;
	
	public ErrorReportTask(final AbstractErrorReport report, CountDownLatch latch) {
		this.report = report;
		this.latch = latch;
	}

	@Override
	public ActionStatus run() {
		
		// run returns OK at once; the outcome of the send shows only through isSent and the latch.
		if (Preferences2.get(Boolean.class, PreferenceKeyType.SEND_ERRORS)) {
			Task task = new Task<ActionStatus>() {

				/** The error listener's action on the sharing server the program is set to (synezo_server). */
				private static final String ERROR_LISTENER_ACTION = "errorreporter/errorListener";

				@Override
				protected ActionStatus call() throws Exception {
					try {
						String server = UsernoteClient.getInstance().getUsernoteRootURL();
						// A slash is inserted only when the root lacks one, so "root" and "root/"
						// both become "root/errorreporter/errorListener".
						UsernoteClient.getInstance().sendReport(
								new URL(server + (server.endsWith("/") ? "" : "/") + ERROR_LISTENER_ACTION), report.toString());
						sent = true;
						// On failure, or when sending is off, the latch is left untouched, so a
						// waiting caller runs until its timeout.
						if(latch != null) {
							latch.countDown();
						}
					} catch (IOException e) {
						AppLoggers.prototyperLogger.warn("Unable to send error report", e);
						return ActionStatus.ERROR;
					}
					return ActionStatus.OK;
				}
				
			};
			
			final Thread silentReportThread = new Thread(task);
			silentReportThread.start();
		}
		return ActionStatus.OK;
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
	
	public boolean isSent() {
		return sent;
	}

}

/*
 * Runnable that passes the exception given at construction to ErrorReporter.reportFatalError each
 * time it is run.
 */
package com.synezo.evc.igu.actions;

import com.synezo.senderror.client.ErrorReporter;

class ErrorReportRunnable implements Runnable {

	final InstallProgressRunnable owner;
	private final Exception exception;

	ErrorReportRunnable(final InstallProgressRunnable owner, Exception exception) {
		this.owner = owner;
		this.exception = exception;
	}

	
	public void run() {
		ErrorReporter.reportFatalError(exception);
	}

}

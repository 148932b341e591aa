/*
 * Sends an InfoReport for the event with the system properties; StartupReporter posts it with
 * asyncExec after counting the start.
 */
package com.synezo.senderror.client;

class StartupReportTask implements Runnable {
	private final ProductEvent event;

	StartupReportTask(final ProductEvent event2) {
		this.event = event2;
	}

	public void run() {
		new ReportAction(
				StartupReporter.loadClientProperties(),
				StartupReporter.buildStartupReport(event, System.getProperties()))
				.run();
	}
}

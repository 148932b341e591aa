/*
 * Runnable that sends a startup report for one launch event, built with the JVM's system
 * properties through StartupErrorPrompt.
 */
package com.synezo.senderror.client;

/**
 * Sends a launch info report
 * 
 *
 */
class LaunchReportTask implements Runnable {
    private final LaunchEvent event;

    LaunchReportTask(final LaunchEvent event) {
        this.event = event;
    }

    public void run() {
        // Send report
        new SendErrorAction(StartupErrorPrompt.loadClientProperties(), StartupErrorPrompt.buildStartupReport(this.event, System.getProperties())).run();
    }

}

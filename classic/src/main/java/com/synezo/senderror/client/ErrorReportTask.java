/*
 * Runnable that sends an error report built by ErrorReporter from the held throwable, properties
 * and mode, using the client properties; it shows no dialog, whatever the mode.
 */
package com.synezo.senderror.client;

import java.util.Properties;

// Sends an error report when run

class ErrorReportTask implements Runnable {
    private final Throwable throwable;
    private final Properties properties;
    private final ErrorReportMode type;

    ErrorReportTask(final Throwable throwable, final Properties properties, final ErrorReportMode type) {
        this.throwable = throwable;
        this.properties = properties;
        this.type = type;
    }

    public void run() {
        // Send report
        new SendErrorAction(ErrorReporter.loadClientProperties(), ErrorReporter.buildErrorReport(this.throwable, this.properties, this.type)).run();
    }

}

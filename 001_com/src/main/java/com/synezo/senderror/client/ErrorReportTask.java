package com.synezo.senderror.client;

import java.util.Properties;

// Sends an error report when run

class ErrorReportTask implements Runnable {
    private final Throwable throwable;
    private final Properties properties;
    private final ErrorAction type;

    ErrorReportTask(final Throwable throwable, final Properties properties, final ErrorAction type) {
        this.throwable = throwable;
        this.properties = properties;
        this.type = type;
    }

    /**
     * Never shows a dialog. The type only affects the content of the built report.
     */
    public void run() {
        // Send report
        new SendErrorAction(ErrorReporter.getClientProperties(), ErrorReporter.buildReport(this.throwable, this.properties, this.type)).run();
    }

}

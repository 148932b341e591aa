/*
 * Holds a throwable, its properties and a mode until the display thread runs it. It then builds an
 * error report from them and runs an ErrorReportAction, which sends only if the sendErrors
 * preference is on.
 */
package com.synezo.senderror.client;

import java.util.Properties;

class SendReportTask implements Runnable {
    
    private final Throwable throwable;
    private final Properties properties;
    private final ErrorReportMode type;

    SendReportTask(Throwable throwable, Properties properties, ErrorReportMode type) {
        this.throwable = throwable;
        this.properties = properties;
        this.type = type;
    }

    public void run() {
        new ErrorReportAction(
                ErrorReporter.loadClientProperties(),
                ErrorReporter.buildErrorReport( throwable, properties, type )
        ).run();
    }
}

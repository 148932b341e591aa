package com.synezo.senderror.client;

import java.util.Properties;

// Reports an error with the given properties when run

class ErrorTask implements Runnable {
    private final Throwable throwable;
    private final Properties properties;

    ErrorTask(final Throwable throwable, final Properties properties) {
        this.throwable = throwable;
        this.properties = properties;
    }

    /**
     * Reports with the fixed title "Error", passing the throwable and properties unchanged.
     */
    public void run() {
        // Execute exception handler
        ErrorReporter.reportErrorWithProperties("Error", this.throwable, this.properties);
    }
}

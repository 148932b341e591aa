/*
 * Defers a fatal error to the display thread. There it passes the throwable and its properties to
 * ErrorReporter.reportErrorWithProperties under the fixed title "Error".
 */
package com.synezo.senderror.client;

import java.util.Properties;

class ShowFatalErrorTask implements Runnable {

    private final Throwable throwable;
    private final Properties properties;

    ShowFatalErrorTask( Throwable throwable, Properties properties ) {
        this.throwable = throwable;
        this.properties = properties;
    }

    public void run() {
        ErrorReporter.reportErrorWithProperties(
                "Error", throwable, properties );
    }
}

/*
 * Forwards throwables to ErrorReporter through three static overloads of a, each calling one
 * reporting method.
 */
package com.synezo.senderror.client;

/**
 * Short access to the error reports of ErrorReporter.
 */
public class k {

    private k() {
    }

    /**
     * Without a mode the throwable goes to reportFatalError; with a mode it goes to reportError.
     */
    public static void a(Throwable throwable) {
        ErrorReporter.reportFatalError(throwable);
    }

    public static void a(Throwable throwable, ErrorReportMode type) {
        ErrorReporter.reportError(throwable, type);
    }

    public static void a(Throwable throwable, ErrorReportMode type, String title, String message) {
        ErrorReporter.dispatchReport(throwable, type, title, message);
    }

}

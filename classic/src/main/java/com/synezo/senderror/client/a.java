/*
 * Re-exports each ErrorReportMode report mode under the same name, as constants of a class that
 * has no instances.
 */
package com.synezo.senderror.client;

/**
 * Short names of the report modes of ErrorReportMode.
 */
public class a {

    public static final ErrorReportMode SHOW_FATAL_ERROR_DIALOG = ErrorReportMode.SHOW_FATAL_ERROR_DIALOG;

    public static final ErrorReportMode SHOW_ERROR = ErrorReportMode.SHOW_ERROR;

    public static final ErrorReportMode SHOW_WARNING = ErrorReportMode.SHOW_WARNING;

    public static final ErrorReportMode ONLY_SEND_REPORT = ErrorReportMode.ONLY_SEND_REPORT;

    /**
     * Private, so the class is never instantiated.
     */
    private a() {
    }

}

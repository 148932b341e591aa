package com.synezo.senderror.client;

/**
 * Types of error messages.
 * Each type defines what kind of message is going to be shown to the user.
 *
 */
public enum ErrorAction {
    /** Shows a dialog with a fatal error. */
    SHOW_FATAL_ERROR_DIALOG,

    /** Shows an error dialog. */
    SHOW_ERROR,

    /** Shows a warning dialog. */
    SHOW_WARNING,

    /** Only sends the report. No dialog is shown. */
    ONLY_SEND_REPORT;

}

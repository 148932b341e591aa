/*
 * Runnable that may show a dialog and then sends an error report. Only the SHOW_ERROR and
 * SHOW_WARNING modes open a dialog on the default Display's active shell, with a default title and
 * message used in place of null ones. Every mode then builds a report from the throwable,
 * properties and mode and sends it with the client properties, and the report goes out only after
 * the dialog call returns.
 */
package com.synezo.senderror.client;

import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.util.Properties;

import org.eclipse.swt.widgets.Display;

// Shows an error or warning dialog, if requested, and sends the error report

class ErrorDialogTask implements Runnable {
    private final String title;
    private final String message;
    private final ErrorReportMode type;
    private final Throwable throwable;
    private final Properties properties;

    ErrorDialogTask(final String title, final String message, final ErrorReportMode type, final Throwable throwable, final Properties properties) {
        this.title = title;
        this.message = message;
        this.type = type;
        this.throwable = throwable;
        this.properties = properties;
    }
    public void run() {

        String title2 = title;
        String message2 = message;

        // Show error message
        if (title2 == null) title2 = "Error";
        if (message2 == null) message2 = "An unexpected error has ocurred.\n" +
            "\n"+
            "We apologize for the inconvenience, we will try to fix this error\n"+
            "on the next update. Thank you for your patience.";

        // Opening a dialog touches SWT widgets, which SWT allows only on its UI thread, so this
        // task must run there whenever a dialog is shown.
        if (this.type == ErrorReportMode.SHOW_ERROR) {
            MessageDialog2.showError(
                    Display.getDefault().getActiveShell(),
                    title2,
                    message2);
        } else
        if (this.type == ErrorReportMode.SHOW_WARNING) {
            MessageDialog2.showWarning(
                    Display.getDefault().getActiveShell(),
                    title2,
                    message2);
        }

        // Send report
        new SendErrorAction(
                ErrorReporter.loadClientProperties(),
                ErrorReporter.buildErrorReport(
                        this.throwable,
                        this.properties,
                        this.type)).run();

    }
}

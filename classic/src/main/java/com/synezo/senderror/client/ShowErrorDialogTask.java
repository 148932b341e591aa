/*
 * Shows an error or warning dialog on the display thread, then builds and runs an
 * ErrorReportAction for the same throwable. A null title or message falls back to the built-in
 * default text. The report step runs after the dialog step in every mode, including modes that
 * show no dialog. Whether anything is actually sent is left to the action's sendErrors check.
 */
package com.synezo.senderror.client;

import com.synezo.evc.igu.main.Application;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.util.Properties;

class ShowErrorDialogTask implements Runnable {

    private final String title;
    private final String message;
    private final ErrorReportMode type;
    private final Throwable throwable;
    private final Properties properties;

    ShowErrorDialogTask(String title, String message, ErrorReportMode type, Throwable throwable, Properties properties) {
        this.title = title;
        this.message = message;
        this.type = type;
        this.throwable = throwable;
        this.properties = properties;
    }

    public void run() {
        String realTitle = title;
        String realMessage = message;
        if (title == null) {
            realTitle = "Error";
        }
        if (message == null) {
            realMessage = "An unexpected error has ocurred.\n\nWe apologize for the inconvenience, we will try to fix this error\non the next update. Thank you for your patience.";
        }
        // Only SHOW_ERROR and SHOW_WARNING open a dialog; any other mode goes straight to the
        // report.
        if (type == ErrorReportMode.SHOW_ERROR) {
            MessageDialog2.showError(
                    Application.getShell(),
                    realTitle,
                    realMessage);
        }
        else if (type == ErrorReportMode.SHOW_WARNING) {
            MessageDialog2.showWarning(
                    Application.getShell(),
                    realTitle,
                    realMessage);
        }
        new ErrorReportAction(
                ErrorReporter.loadClientProperties(),
                ErrorReporter.buildErrorReport( throwable, properties, type )
        ).run();
    }
}

/*
 * Routes errors to the UI along two paths. dispatchReport chooses a task by mode (fatal dialog,
 * error or warning dialog, or send only), attaches the collected properties and runs the task with
 * syncExec, so the caller blocks until the display thread has finished it. The showAndSendError
 * path, used by logError and sendFatalError, skips that mode switch. When configuration enables
 * it, this path shows a fixed error dialog and then runs an ErrorReportAction with a report that
 * is always marked fatal.
 */
package com.synezo.senderror.client;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.PMessageDialog;

import java.util.Properties;

import org.eclipse.swt.widgets.Display;

public  class ErrorReporter extends BaseErrorReporter {

    private static final String DEFAULT_TITLE   = "Error";
    private static final String DEFAULT_MESSAGE = "An unexpected error has ocurred.\n\nWe apologize for the inconvenience, we will try to fix this error\non the next update. Thank you for your patience.";

    public static void reportFatalError(Throwable throwable) {
        reportError(throwable, ErrorReportMode.SHOW_FATAL_ERROR_DIALOG);
    }

    public static void reportError(Throwable throwable, ErrorReportMode type) {
        dispatchReport(throwable, type, null, null);
    }

    public static void dispatchReport( Throwable throwable,
                                       ErrorReportMode type,
                                       String title,
                                       String message ) {
        Throwable throwableArg = throwable;
        Properties properties = collectProperties();
        Runnable task = null;
        // A fatal error also emits a CRASH metric before its task is created.
        if ( type == ErrorReportMode.SHOW_FATAL_ERROR_DIALOG ) {
            MetricsReporter.getInstance().sendEvent(MetricEventType.CRASH);
            task = new ShowFatalErrorTask( throwableArg, properties );
        }
        else if ( type == ErrorReportMode.SHOW_ERROR
                || type == ErrorReportMode.SHOW_WARNING ) {
            task = new ShowErrorDialogTask(title, message, type, throwableArg, properties);
        }
        else if ( type == ErrorReportMode.ONLY_SEND_REPORT ) {
            task = new SendReportTask(throwableArg, properties, type);
        }
        // Any other mode leaves task null, so nothing is shown or sent.
        if ( task != null )
            Display.getDefault().syncExec(task);
    }
    
    private static ErrorReport buildReport(Throwable throwable, Properties properties, ErrorReportMode type) {
        // Only SHOW_FATAL_ERROR_DIALOG produces a report headed as fatal.
        return new ErrorReport(throwable, properties, type == ErrorReportMode.SHOW_FATAL_ERROR_DIALOG);
    }

    public static void logError( String title, Throwable throwable ) {
        logErrorWithProperties(title, throwable, null);
    }

    public static void logErrorWithProperties(
            String title, Throwable throwable, Properties properties ) {
            showAndSendError(getClientConfiguration(), title, throwable, properties);
        }

    /**
     * The message argument becomes the dialog title, and the report carries no extra properties.
     */
    public static void sendFatalError( Properties defaultProperties,
                                       String message, Throwable throwable ) {
        showAndSendError(defaultProperties, message, throwable, null);
    }

    private static void showAndSendError( Properties defaultProperties,
                                          String title, Throwable throwable, Properties properties ) {
        // Boolean.valueOf is true only for "true" in any letter case; a missing or different value
        // disables both the dialog and the report.
        if (!Boolean.valueOf( defaultProperties.getProperty( "com.synezo.senderror.client.enabled" ))) {
            return;
        }
        PMessageDialog.showError(
                Application.getShell(),
                title,
                Messages2.getMessage("SendErrorDialog.1"));
        // The same configuration properties supply the listener URL, so they must also hold
        // com.synezo.senderror.client.ListenerUrl, or the action constructor throws.
        new ErrorReportAction(
                defaultProperties,
                buildReport(throwable, properties, ErrorReportMode.SHOW_FATAL_ERROR_DIALOG))
                .run();
    }
    
    static ErrorReport createReport(Throwable throwable, Properties properties, ErrorReportMode type) {
        return buildReport(throwable, properties, type);
    }
}

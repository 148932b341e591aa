/*
 * Runs a PrintDocumentationTask for a ReportAction inside a progress dialog. It first stores the
 * dialog's monitor in the action's shared progressMonitor field. When the task has not failed, it
 * offers to open the output path in a browser. getAction gives the dialog class in this package
 * access to the owning action.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.StyledProgressDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.widgets.BrowserLauncher2;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

class GenerationRunnable implements Runnable {

    final ReportAction action;
    private final String tempDir;
    private final String outputPath;

    GenerationRunnable(final ReportAction action, final String tempDir,
            final String outputPath) {
        this.action = action;
        this.tempDir = tempDir;
        this.outputPath = outputPath;
    }

    public void run() {
        final StyledProgressDialog dialog = new OperationCancelHandler(this,
                Display.getDefault().getActiveShell());

        // Set before the task starts, so during the export the action's progressMonitor refers to
        // this dialog's monitor.
        this.action.progressMonitor = dialog.getProgressMonitor();

        try {
            PrintDocumentationTask docTask = new PrintDocumentationTask(action,
                    tempDir, outputPath);

            // The first argument is false here, whereas GenerateHtmlAction passes true.
            dialog.run(false, true, docTask);

            // The open prompt appears only when the export did not fail.
            if (!docTask.isFailed()) {

                MessageDialog defaultBrowser = new MessageDialog(
                        action.shell,
                        action.generalBundle.getString("msgOpenDocumentationTitle"),
                        null,
                        action.generalBundle.getString("msgOpenDocumentation"),
                        MessageDialog.WARNING,
                        new String[] {
                            com.synezo.evc.Messages2.getMessage("CloseProject.0"),
                            com.synezo.evc.Messages2.getMessage("CloseProject.1") },
                        MessageDialog.OK);
                int open = defaultBrowser.open();
                // open returns the index of the pressed button, and Dialog.OK is 0, so only the
                // first button opens the output.
                if (open == Dialog.OK) {
                    BrowserLauncher2.openInBrowser(outputPath);
                }

            }
        } catch (Exception e) {
            // Any failure is logged and reported as fatal, and no prompt is shown.
            GefResources.LOGGER.error("", e);
            ErrorReporter.reportFatalError(e);
        }
    }

    // Lets the progress dialog of this package reach the owning action.
    static ReportAction getAction(GenerationRunnable runnable) {
        return runnable.action;
    }
}

/*
 * Runs one documentation export from the UI side. It opens a progress dialog on the main shell and
 * hands it a PrintDocumentRunnable carrying the paths, the component map and the three include
 * flags. Afterwards it reads the outcome the runnable left on the shared DocumentationPrintAction.
 * An empty emptyText together with a false falseBoxed counts as success, and only then is the user
 * asked whether to open the generated document.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.widgets.UrlOpener;

import java.util.HashMap;

class DocumentationJob implements Runnable {
    final DocumentationPrintAction owner;

    private final String destinationPath;
    private final HashMap componentMap;
    private final String sourcePath;


    private final boolean includeNavigationMap;
    private final boolean includeComments;
    private final boolean includeRequirements;

    DocumentationJob(DocumentationPrintAction owner,
                     String destinationPath, String sourcePath, HashMap componentMap, boolean includeNavigationMap, boolean includeComments, boolean includeRequirements) {
        this.owner = owner;
        this.destinationPath = destinationPath;
        this.sourcePath = sourcePath;
        this.componentMap = componentMap;
        this.includeNavigationMap = includeNavigationMap;
        this.includeComments = includeComments;
        this.includeRequirements = includeRequirements;
    }

    @Override
    public void run() {
        // The dialog is parented to the main shell, so the export runs with the application window
        // as its owner.
        ShellDialog progressDialog = new TempDirDialog(this, Application.getMainShell());

        try {
            // Exceptions thrown by this call are logged and reported as fatal. The return in the
            // catch still lets the finally block run.
            progressDialog.run(true, true, new PrintDocumentRunnable(owner, this.sourcePath, this.destinationPath, this.componentMap, this.includeNavigationMap, this.includeComments, this.includeRequirements));
        } catch (Exception exception) {
            GefUtilities.prototyperLogger.error(this, exception);
            ErrorReporter.reportFatalError(exception);
            return;
        } finally {
            // Runs on every path, including after the catch returns. The prompt appears only when
            // no error message, cancellation or fatal error was recorded on the owner.
            if ((owner.emptyText.equals("")) && (!owner.falseBoxed)) {
                MessageDialog2 openDocumentationDialog = new MessageDialog2(Application.getMainShell(), owner.generalMessagesBundle.getString("msgOpenDocumentationTitle"), DialogType.QUESTION, owner.generalMessagesBundle.getString("msgOpenDocumentation"), new String[]{Messages2.getMessage("PrintDocumentAction.13"), Messages2.getMessage("PrintDocumentAction.14")}, 0, 0);
                // Index 0 is the first of the two button labels; picking it opens the destination
                // path.
                if (openDocumentationDialog.openDialog() == 0)
                    UrlOpener.openUri(this.destinationPath);
                // Metrics are saved whether or not the user opens the document, but only on the
                // success path.
                owner.saveMetrics(null);
            }
        }
    }

    /**
     * Static accessor for the owner field, used by code that holds only a job instance.
     */
    static DocumentationPrintAction getOwner(DocumentationJob documentationJob) {
        return documentationJob.owner;
    }
}

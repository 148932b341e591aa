/*
 * Restores editor state after a documentation export. PrintDocumentRunnable runs it on the display
 * thread from its finally block, so it follows success, error and cancellation alike. It shows any
 * error message the export recorded, ends the progress monitor, resumes autosave, deletes the
 * print folder, clears the busy flag, restores guide display and reopens the current canvas. Last,
 * it tears down the canvas and scenarios viewers the export used, closes their shells, and
 * disposes the editing domain.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.AutosaveJob;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.file.FileUtils;

import org.eclipse.core.runtime.IProgressMonitor;

class PrintCleanupTask implements Runnable {
    final PrintDocumentRunnable job;
    private final IProgressMonitor monitor;

    PrintCleanupTask(PrintDocumentRunnable job, IProgressMonitor monitor) {
        this.job = job;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        // A non-empty emptyText is the message recorded by PrintDocumentRunnable's catch blocks;
        // it is shown as a warning together with emptyTextAlt.
        if (PrintDocumentRunnable.getOwner(this.job).emptyText.length() > 0) {
            MessageDialog2.showWarning(Application.getMainShell(), PrintDocumentRunnable.getOwner(this.job).emptyTextAlt, PrintDocumentRunnable.getOwner(this.job).emptyText);
        }

        this.monitor.done();

        AutosaveJob.getInstance().setPaused(false);

        if (PrintDocumentRunnable.getOwner(this.job).printFolder != null) {
            FileUtils.deepDeleteDir(PrintDocumentRunnable.getOwner(this.job).printFolder.getAbsolutePath());
        }

        EditorManager.busy = false;
        // savedPcFlag holds the guide setting to put back.
        GefUtilities.showGuides = PrintDocumentRunnable.getOwner(this.job).savedPcFlag;

        EditorManager.openCanvas(EditorManager.getCurrentCanvas());

        // Skipped when the shell was never created or is already disposed. The viewer control's
        // parent is disposed first, then contents and control are detached before the shell
        // closes.
        if ((PrintDocumentRunnable.getOwner(this.job).canvasShell != null) && (!PrintDocumentRunnable.getOwner(this.job).canvasShell.isDisposed())) {
            PrintDocumentRunnable.getOwner(this.job).canvasViewer.getControl().getParent().dispose();
            PrintDocumentRunnable.getOwner(this.job).canvasViewer.setContents(null);
            PrintDocumentRunnable.getOwner(this.job).canvasViewer.setControl(null);
            PrintDocumentRunnable.getOwner(this.job).canvasShell.close();
        }

        // Same guard for the scenarios shell; its viewer is detached before the shell closes.
        if ((PrintDocumentRunnable.getOwner(this.job).scenariosShell != null) && (!PrintDocumentRunnable.getOwner(this.job).scenariosShell.isDisposed())) {
            PrintDocumentRunnable.getOwner(this.job).scenariosViewer.setContents(null);
            PrintDocumentRunnable.getOwner(this.job).scenariosViewer.setControl(null);
            PrintDocumentRunnable.getOwner(this.job).scenariosShell.close();
        }

        // Only disposed when an editing domain was created.
        if (PrintDocumentRunnable.getOwner(this.job).editingDomain != null)
            PrintDocumentRunnable.getOwner(this.job).editingDomain.dispose();
    }
}

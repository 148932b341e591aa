/*
 * Runs a single canvas export as a Runnable, forwarding the stored monitor, model, directory and
 * file name to DocumentationPrintAction.renderCanvasAccess and rethrowing any failure unchecked,
 * since run() cannot declare checked exceptions.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

class CanvasExportTask implements Runnable {
    final DocumentationPrintAction generator;
    private final IProgressMonitor monitor;
    private final AbstractModel canvasModel;
    private final String directory;
    private final String fileName;

    CanvasExportTask(DocumentationPrintAction generator, IProgressMonitor monitor, AbstractModel canvasModel, String directory, String fileName) {
        this.generator = generator;
        this.monitor = monitor;
        this.canvasModel = canvasModel;
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public void run()
    {
        try {
            // The SubProgressMonitor takes one unit of the parent monitor's work, and the cast
            // means a model that is not an AbstractCanvas fails here and is wrapped like any other
            // exception.
            DocumentationPrintAction.renderCanvasAccess(this.generator, new SubProgressMonitor(this.monitor, 1), (AbstractCanvas)this.canvasModel, this.directory, this.fileName);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Collects the look images of one canvas as a Runnable by passing the generator's edit part
 * factory, canvas viewer, output folder and shell to DocumentationImageUtils.collectCanvasLooks
 * with the flag set to true, where CanvasPreviewTask passes false.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.evc.model.actions.AbstractCanvas;

class CanvasFullPreviewTask implements Runnable {
    final DocumentationPrintAction generator;
    private final AbstractCanvas canvas;

    CanvasFullPreviewTask(DocumentationPrintAction generator, AbstractCanvas canvas) {
        this.generator = generator;
        this.canvas = canvas;
    }

    @Override
    public void run()
    {
        DocumentationImageUtils.collectCanvasLooks(this.generator.canvasEditPartFactory, this.generator.canvasViewer, this.canvas, true, this.generator.outputFolder, this.generator.canvasShell);
    }
}

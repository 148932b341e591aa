/*
 * Collects the look images of one canvas as a Runnable through
 * DocumentationImageUtils.collectCanvasLooks with the flag false, reading the factory, viewer,
 * output folder and shell from the generator only when run.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.evc.model.actions.AbstractCanvas;

class CanvasPreviewTask implements Runnable {
    final DocumentationPrintAction generator;
    private final AbstractCanvas canvas;

    CanvasPreviewTask(DocumentationPrintAction generator, AbstractCanvas canvas) {
        this.generator = generator;
        this.canvas = canvas;
    }

    @Override
    public void run()
    {
        DocumentationImageUtils.collectCanvasLooks(this.generator.canvasEditPartFactory, this.generator.canvasViewer, this.canvas, false, this.generator.outputFolder, this.generator.canvasShell);
    }
}

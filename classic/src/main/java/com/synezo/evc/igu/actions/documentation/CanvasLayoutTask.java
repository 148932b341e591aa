/*
 * Exports the item looks of one canvas into the generator's output folder as a Runnable, reading
 * the canvas viewer from the generator when run rather than when constructed.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.evc.model.actions.AbstractCanvas;

class CanvasLayoutTask implements Runnable {
    final DocumentationPrintAction generator;
    private final AbstractCanvas canvas;

    CanvasLayoutTask(DocumentationPrintAction generator, AbstractCanvas canvas) {
        this.generator = generator;
        this.canvas = canvas;
    }

    @Override
    public void run()
    {
        DocumentationImageUtils.exportItemLooks(this.generator.canvasViewer, this.canvas, this.generator.outputFolder);
    }
}

/*
 * Saves one canvas as <canvas uuid>.jpg in the generator's output folder, choosing between a sized
 * export and a plain save by the generator's size flag. With the flag set, width and height come
 * from the screen or template image size picked by screenType; otherwise ImageSaveUtil.save is
 * called with fixed arguments. Any failure is rethrown as a RuntimeException.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.actions.documentation.utils.DocumentationImageUtils;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.model.actions.AbstractCanvas;

import java.awt.Dimension;
import java.io.File;

class CanvasImageSaveTask implements Runnable {
    final DocumentationPrintAction generator;
    private final String screenType;
    private final AbstractCanvas canvas;

    CanvasImageSaveTask(DocumentationPrintAction generator, String screenType, AbstractCanvas canvas) {
        this.generator = generator;
        this.screenType = screenType;
        this.canvas = canvas;
    }

    @Override
    public void run()
    {
        try {
            if (DocumentationPrintAction.hasSizeFlagAccess(this.generator)) {
                Dimension dimension;
                // The comparison is exact and case-sensitive: "Screen" selects the screen size,
                // and any other value, such as "Template", falls through to the template size.
                if (this.screenType.equals("Screen")) {
                    dimension = DocumentationPrintAction.screenImageSizeAccess(this.generator);
                } else {
                    dimension = DocumentationPrintAction.templateImageSizeAccess(this.generator);
                }
                DocumentationImageUtils.exportCanvasImage(this.generator.canvasViewer, this.canvas, DocumentationPrintAction.collectedLooksAccess(this.generator), this.generator.outputFolder + File.separator + this.canvas.getUuid() + ".jpg", dimension.width, dimension.height, this.generator.includeMobileCase);
            } else {
                ImageSaveUtil.save(this.generator.canvasViewer, this.canvas, this.generator.outputFolder + File.separator + this.canvas.getUuid() + ".jpg", 4, false, this.generator.includeMobileCase);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

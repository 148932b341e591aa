/*
 * Draws each canvas in the list and saves it as event-<uuid>.jpg in the output folder, skipping
 * any canvas whose file already exists so repeats are drawn once. Each canvas is bound to the
 * shared edit part factory and viewer, its page-load events are run, and the shell is laid out and
 * painted before the image is captured.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.io.File;
import java.util.List;

class EventImageExportTask implements Runnable {
    final DocumentationPrintAction generator;
    private final List models;

    EventImageExportTask(DocumentationPrintAction generator, List models) {
        this.generator = generator;
        this.models = models;
    }

    @Override
    public void run()
    {
        for (Object model : this.models)
        {
            File eventFile = new File(this.generator.outputFolder + File.separator + "event-" + ((AbstractModel)model).getUuid() + ".jpg");
            if (!eventFile.exists())
            {
                this.generator.canvasEditPartFactory.setCanvas((AbstractCanvas)model);
                this.generator.refreshCanvas((AbstractCanvas)model);

                this.generator.canvasViewer.setContents(this.generator.canvasEditPartFactory);
                this.generator.canvasViewer.getControl().redraw();

                this.generator.runOnPageLoadEvents(this.generator.canvasViewer, (AbstractCanvas)model);

                // Calling update() forces pending paints to finish, so the saved image shows the
                // state after the page-load events rather than an earlier frame.
                this.generator.canvasShell.layout();
                this.generator.canvasShell.redraw();
                this.generator.canvasShell.update();

                ImageSaveUtil.save(this.generator.canvasViewer, (AbstractCanvas)model, this.generator.outputFolder + File.separator + "event-" + ((AbstractModel)model).getUuid() + ".jpg", 4, false, this.generator.includeMobileCase);
            }
        }
    }
}

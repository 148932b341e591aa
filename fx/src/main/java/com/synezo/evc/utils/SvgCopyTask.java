package com.synezo.evc.utils;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.io.IOException;

/**
 * Copies into the open project's storage the SVG files its images show from another storage.
 */
public class SvgCopyTask implements StatusTask {

    @Override
    public ActionStatus call() {
        EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        ActionStatus status = ActionStatus.SUCCESS;
        for (AbstractCanvas unit : project.getCanvasObjects()) {
            for (ImageComponent image : ElementUtils.getElementsOfType(unit, ImageComponent.class)) {
                if (image.getImageFile() instanceof SvgImageFile) {
                    try {
                        // A file already in the project's storage is left where it is.
                        image.getImageFile().attachTo(project.getStorage());
                    } catch (IOException e) {
                        status = ActionStatus.IO_ERROR;
                    }
                }
            }
        }
        return status;
    }
}

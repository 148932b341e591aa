package com.synezo.util.datamanage;

import com.synezo.evc.model.files.StoredFile;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Data a canvas's elements carry beside their own files: the files that their events' actions use
 * (change-style images, constant images, played audio).
 */
public final class CanvasDataHelper {

    private CanvasDataHelper() {
    }

    /**
     * The files used by the actions of the elements' events, in element order. includeAll is
     * handed to ModelDataUtils.getEventValues (it widens the files of change-style actions).
     */
    public static List<StoredFile> getFiles(List<ModelElement> elements, boolean includeAll) {
        List<CanvasComponentModel> components = new ArrayList<>();
        for (ModelElement element : elements) {
            if (element instanceof CanvasComponentModel) {
                components.add((CanvasComponentModel) element);
            }
        }
        return new ArrayList<StoredFile>(ModelDataUtils.getEventValues(
                ModelDataUtils.getEventActions(ModelDataUtils.getEventsOfElements(components)), includeAll));
    }
}

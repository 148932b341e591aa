package com.synezo.util;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * Helpers over lists of canvas items.
 */
public class ItemListUtils {

    /**
     * Gives every item a new uuid, so pasted copies do not share the ids of their originals.
     */
    public static void refreshItems(List<CanvasComponentModel> items) {
        for (CanvasComponentModel item : items) {
            item.setUuid(ModelElement.generateUuid());
        }
    }
}

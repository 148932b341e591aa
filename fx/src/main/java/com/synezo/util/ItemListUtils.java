package com.synezo.util;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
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

    /** The copied canvas and its elements take their original's ids (copyItemLists). */
    public static void a(AbstractCanvas original, AbstractCanvas copy) {
        copyItemLists(original, copy);
    }

    /**
     * The copy and each element under it take their original's id, as a library widget's copy does
     * (ComponentNameUtils.copyValues): a JavaFX element's id is its label, kept by the project's
     * component identifier (it has no classic user id, and its canvas no entry in the classic user id
     * manager).
     */
    public static void copyItemLists(ModelElement original, ModelElement copy) {
        ComponentNameUtils.copyValues((AbstractIdentifiedComponent) original, (AbstractIdentifiedComponent) copy);
    }
}

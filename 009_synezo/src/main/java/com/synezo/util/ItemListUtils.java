package com.synezo.util;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;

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

    /**
     * Each element of the copy takes a user id made from its original's, the two canvases' elements
     * being paired in order (ElementUtils.collectElements).
     */
    public static void a(AbstractCanvas original, AbstractCanvas copy) {
        List<ModelElement> originals = ElementUtils.collectElements(original, false);
        List<ModelElement> copies = ElementUtils.collectElements(copy, false);
        for (int i = 0; i < originals.size() && i < copies.size(); i++) {
            copies.get(i).createIdFromId(originals.get(i).getId());
        }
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

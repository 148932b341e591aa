package com.synezo.util.datamanage;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over model elements that the operations call; written from those callers.
 */
public final class ElementUtils {

    private ElementUtils() {
    }

    /**
     * The element followed by every component under it (through master references when
     * lookupMasterReference is set); an element that holds no components gives itself alone.
     */
    public static List<ModelElement> getDescendants(ModelElement element, boolean lookupMasterReference) {
        List<ModelElement> all = new ArrayList<ModelElement>();
        if (element instanceof CanvasComponentModel) {
            all.addAll(ComponentUtils.listElementWithChildren((CanvasComponentModel) element, lookupMasterReference));
        } else if (element != null) {
            all.add(element);
        }
        return all;
    }

    /**
     * The components under the element (the element itself left out) that are of the given type.
     */
    public static <T> List<T> getElementsOfType(ModelElement element, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (ModelElement e : getDescendants(element, false)) {
            if (e != element && type.isInstance(e)) {
                found.add(type.cast(e));
            }
        }
        return found;
    }
}

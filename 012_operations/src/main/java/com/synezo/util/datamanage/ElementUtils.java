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
     * The containers above the component, nearest first, that are of one of the types; the
     * component itself is not among them.
     */
    public static List<ModelElement> getParentsOfType(ModelElement component, List<? extends Class<?>> types) {
        List<ModelElement> parents = new ArrayList<ModelElement>();
        ModelElement current = component instanceof CanvasComponentModel ? ((CanvasComponentModel) component).getActionType() : null;
        while (current != null) {
            for (Class<?> type : types) {
                if (type.isInstance(current)) {
                    parents.add(current);
                    break;
                }
            }
            current = current instanceof CanvasComponentModel ? ((CanvasComponentModel) current).getActionType() : null;
        }
        return parents;
    }
}

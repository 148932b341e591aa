package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * Walks over the elements of a canvas or element, and keeps a copied canvas's elements linked
 * among themselves.
 */
public final class BlendModes {

    private BlendModes() {
    }

    /**
     * The elements under the element (depth first), preceded by the element itself when
     * includeSelf is set (ElementUtils.collectElements).
     */
    public static List<ModelElement> a(ModelElement element, boolean includeSelf) {
        return ElementUtils.collectElements(element, includeSelf);
    }

    /**
     * The copy's data-bound boxes follow the copied data views that their originals follow
     * (ComponentUtils.remapLinkTargets).
     */
    public static void a(AbstractCanvas original, AbstractCanvas copy) {
        ComponentUtils.remapLinkTargets(original, copy);
    }

    /**
     * The element's ancestors, nearest first, up to its canvas (ComponentUtils.getParentChain).
     */
    public static List<ModelElement> c(ModelElement element) {
        return ComponentUtils.getParentChain(element);
    }
}

package com.synezo.evc.operations;

import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public interface LayoutAware {
    /**
     * Returns a new mutable list on each call, never a shared instance.
     */
    default List<ModelElement> getLayoutElements() {
        return new ArrayList<>();
    }

    /**
     * A null element or a missing layout style counts as free layout. getStyle() and
     * getLayoutType() must not return null.
     */
    static boolean hasNonFreeLayout(ModelElement element) {
        if (element == null || element.getStyle().getLayoutStyle() == null || element.getStyle().getLayoutStyle().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) return false;
        return true;
    }
}

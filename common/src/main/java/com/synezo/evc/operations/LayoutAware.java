package com.synezo.evc.operations;

import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public interface LayoutAware {
    /**
     * Returns a new mutable list on each call, never a shared instance.
     */
    default List<ModelElement> getItems() {
        return new ArrayList<>();
    }

    /**
     * A null element or a missing layout style counts as free layout (an element with no style
     * has none). getStyle() and getLayoutType() must not return null.
     */
    static boolean hasNonFreeLayout(ModelElement element) {
        if (!(element instanceof StyledComponent)) return false;
        StyledComponent styled = (StyledComponent) element;
        if (styled.getStyle().getLayoutStyle() == null || styled.getStyle().getLayoutStyle().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) return false;
        return true;
    }
}

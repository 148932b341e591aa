package com.synezo.evc.gef.models;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Helper to set and read the marked flag of page elements.
 *
 */
public class ElementStateHelper {

    public void setFlag(ModelElement widget, boolean b) {
        // The flag is stored on the element itself, not in this helper.
        ((GraphicalLook) widget).setVisible(b);
    }

    public boolean isFlagSet(ModelElement widget) {
        return ((GraphicalLook) widget).isVisible();
    }

    /**
     * Does nothing; marked flags set on elements stay as they are.
     */
    public void reset() {
    }
}

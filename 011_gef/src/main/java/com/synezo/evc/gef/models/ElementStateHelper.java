package com.synezo.evc.gef.models;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Helper to set and read the marked flag of page elements.
 *
 */
public class ElementStateHelper {

    public void setFlag(ModelElement widget, boolean b) {
        // The flag is stored on the element itself, not in this helper.
        widget.setMarked(b);
    }

    public boolean isFlagSet(ModelElement widget) {
        return widget.isMarked();
    }

    /**
     * Does nothing; marked flags set on elements stay as they are.
     */
    public void reset() {
    }
}

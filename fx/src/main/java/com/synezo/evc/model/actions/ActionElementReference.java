package com.synezo.evc.model.actions;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * An entry of an action list that stands for another element of the canvas.
 */
public interface ActionElementReference {

    /**
     * The element this entry stands for.
     */
    ModelElement getReferencedElement();

    /**
     * The container holding this entry.
     */
    ActionElementHolder getContainer();
}

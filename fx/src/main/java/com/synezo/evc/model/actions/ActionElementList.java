package com.synezo.evc.model.actions;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * An ordered list of action element references kept by its owner element; its entries keep
 * the model order.
 */
public interface ActionElementList {

    /**
     * The element the list belongs to.
     */
    ModelElement getOwner();
}

package com.synezo.evc.model.actions;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * A container of action elements that belongs to another element, its owner.
 */
public abstract class ActionElementHolder extends ComponentContainer {

    public ActionElementHolder(String name) {
        super(name);
    }

    /**
     * The element this container belongs to.
     */
    public abstract ModelElement getOwner();
}

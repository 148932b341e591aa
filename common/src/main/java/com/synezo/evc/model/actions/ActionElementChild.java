package com.synezo.evc.model.actions;

/**
 * A part of an element that is styled through its parent.
 */
public interface ActionElementChild {

    /**
     * The element this part belongs to.
     */
    ActionElementParent getParentElement();
}

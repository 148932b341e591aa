package com.synezo.evc.model.actions;

/**
 * An action element nested inside another one.
 */
public interface NestedActionElement {

    /**
     * The element this one is nested in.
     */
    Object getParent();
}

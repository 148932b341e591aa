package com.synezo.evc.igu.gef.generalUtilities.EditParts;

/**
 * Implemented by elements that can be toggled.
 */
public interface Toggleable {
    /**
     * Returns true while the element is in its toggled state.
     */
    boolean isToggled();
}

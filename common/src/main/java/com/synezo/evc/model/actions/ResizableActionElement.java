package com.synezo.evc.model.actions;

/**
 * An element of a screen whose size the user may change through the size palette (the wrapped
 * elements: screens, slices, tabbed boxes, cells); b() answers whether it can be resized now.
 */
public interface ResizableActionElement {

    boolean isResizable();

    /** Same as isResizable(). */
    default boolean b() {
        return isResizable();
    }
}

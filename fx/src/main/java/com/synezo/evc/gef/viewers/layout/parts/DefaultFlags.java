package com.synezo.evc.gef.viewers.layout.parts;

/**
 * Interface used as default values for parts
 */
public interface DefaultFlags {

    /**
     * Returns if the part is able to be selected
     *
     * @return true if the part can be selected
     */
    default boolean isSelectable() {
        // Parts are selectable and movable unless they override these defaults.
        return true;
    }

    /**
     * Returns if the part can be moved
     *
     * @return true if the part can be moved
     */
    default boolean isMovable() {
        return true;
    }
}

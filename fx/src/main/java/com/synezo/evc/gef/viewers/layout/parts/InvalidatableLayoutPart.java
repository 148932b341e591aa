package com.synezo.evc.gef.viewers.layout.parts;

/**
 * A part whose layout is marked stale when children are added, and computed again when its visual
 * is refreshed.
 */
public interface InvalidatableLayoutPart {

    /**
     * Marks the layout as stale.
     */
    void invalidate();

    /**
     * Refreshes the visual, laying it out again if it was invalidated.
     */
    void refreshVisual();
}

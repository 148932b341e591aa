package com.synezo.evc.model.actions;

/**
 * An element repeated by a repeater: it is duplicated and removed as one of the repeater's items.
 */
public interface RepeatedItem {

    /**
     * The repeater this item belongs to.
     */
    Repeater getRepeater();
}

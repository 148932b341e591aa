package com.synezo.pcontrols.pcolumn;

/**
 * Represents the possible states of an item that implements an active column.
 */
enum ActiveState {
    ACTIVATED, // The item is active
    DEACTIVATED, // The item is inactive
    /**
     * Empty items ignore clicks and drags and get no image.
     */
    EMPTY; // The item is empty, it will not draw anything
}

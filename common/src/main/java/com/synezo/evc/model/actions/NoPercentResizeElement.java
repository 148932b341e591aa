package com.synezo.evc.model.actions;

/**
 * An element that cannot be resized to a percentage of its parent.
 */
public interface NoPercentResizeElement {
}

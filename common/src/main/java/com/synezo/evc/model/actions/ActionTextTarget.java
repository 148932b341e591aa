package com.synezo.evc.model.actions;

/**
 * A text part of an element, which has no style of its own to change.
 */
public interface ActionTextTarget {
}

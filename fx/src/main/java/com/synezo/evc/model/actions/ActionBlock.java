package com.synezo.evc.model.actions;

/**
 * A block of actions shown as one element.
 */
public interface ActionBlock {
}

package com.synezo.evc.model.actions;

/**
 * An element holding a value of an action.
 */
public interface ActionValueElement {
}

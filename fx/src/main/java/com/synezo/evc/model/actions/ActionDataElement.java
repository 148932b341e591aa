package com.synezo.evc.model.actions;

/**
 * An element holding the data of an action.
 */
public interface ActionDataElement {
}

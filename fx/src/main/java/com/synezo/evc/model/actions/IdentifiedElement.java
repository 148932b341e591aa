package com.synezo.evc.model.actions;

/**
 * An element that carries a user-given id.
 */
public interface IdentifiedElement {
}

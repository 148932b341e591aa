package com.synezo.evc.model.actions;

/**
 * Marker interface.
 */
public interface Marker {
}

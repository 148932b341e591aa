package com.synezo.evc.model.actions;

/**
 * An element drawn over its parent, positioned like a button or a row cell.
 */
public interface OverlayElement {
}

package com.synezo.evc.model.actions;

/**
 * An element placed by its own position and size on the canvas: the properties palette edits them through its position and size compos.
 */
public interface PositionedElement {
}

package com.synezo.evc.model.actions;

/**
 * An element of the user interface whose look an SVG can be applied to.
 */
public interface UiElement {
}

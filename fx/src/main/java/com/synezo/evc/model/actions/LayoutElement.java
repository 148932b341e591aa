package com.synezo.evc.model.actions;

/**
 * An element laid out by its container: size and position changes of the palette go through the viewer's resize and move policies.
 */
public interface LayoutElement {
}

package com.synezo.evc.model.actions.interfaces;

/**
 * A component placed on a canvas, as the canvas lists them.
 */
public interface CanvasComponent {
}

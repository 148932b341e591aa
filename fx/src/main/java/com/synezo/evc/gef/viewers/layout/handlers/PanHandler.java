package com.synezo.evc.gef.viewers.layout.handlers;

/**
 * Pans the canvas of a layout viewer while the pan tool drags.
 */
public class PanHandler extends ZoomDragHandler {
}

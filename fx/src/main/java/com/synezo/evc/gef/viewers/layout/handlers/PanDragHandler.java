package com.synezo.evc.gef.viewers.layout.handlers;

/**
 * Pans the canvas of a scenario viewer while the pan tool drags.
 */
public class PanDragHandler extends ZoomDragHandler {
}

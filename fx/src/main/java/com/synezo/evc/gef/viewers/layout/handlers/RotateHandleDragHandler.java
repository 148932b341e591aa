package com.synezo.evc.gef.viewers.layout.handlers;

/**
 * Rotates the selection while a rotate handle is dragged.
 */
public class RotateHandleDragHandler extends RotateDragHandler {
}

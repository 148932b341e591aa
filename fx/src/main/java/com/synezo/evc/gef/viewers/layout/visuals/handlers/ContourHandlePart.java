/*
 * Pen handle with an empty body, so all its behavior comes from PenHandlePart.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

public class ContourHandlePart extends PenHandlePart {
}

/*
 * Contract for moving by an integer x and y offset.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

public interface LayoutDragHandler2 {

	void moveBy(int dx, int dy);

}

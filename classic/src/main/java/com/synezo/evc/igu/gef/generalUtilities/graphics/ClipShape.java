/*
 * Clip region contract that can be copied, intersected, rotated, scaled, sheared and translated,
 * then applied to an SWT GC.
 */
package com.synezo.evc.igu.gef.generalUtilities.graphics;

import java.awt.geom.Area;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;

/**
 * A clip shape.
 * 
 */
interface ClipShape {
	public Rectangle fillBounds(Rectangle rect);

	public ClipShape copy();

	public void intersectRect(int x, int y, int width, int height);

	public void intersectArea(Area area);

	public void rotate(float theta);

	public void scale(float sx, float sy);

	public void shear(float shx, float shy);

	/**
	 * In AreaClipShape, x and y translate a copy of the shape before it becomes the GC clip.
	 */
	public void applyClipping(GC gc, int x, int y);

	void translate(float tx, float ty);
}

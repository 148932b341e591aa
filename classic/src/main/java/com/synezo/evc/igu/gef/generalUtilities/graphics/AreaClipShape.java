/*
 * Holds a clip region as an AWT Area that is changed in place by intersections and affine
 * transforms, then turned into an SWT Path that clips a GC. Transforms act about the origin and
 * build on each other, so their order matters.
 */
package com.synezo.evc.igu.gef.generalUtilities.graphics;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

/**
 * A clip shape that uses the Area class.
 * 
 */
class AreaClipShape implements ClipShape {
	Area area;

	public AreaClipShape(Area area) {
		this.area = area;
	}

	public AreaClipShape(float x, float y, float width, float height) {
		area = new Area(new Rectangle2D.Double(x, y, width, height));
	}

	@Override
	public Rectangle fillBounds(Rectangle rect) {
		// Copies the integer bounding box of the area into the given rectangle and returns that
		// same object.
		rect.x = area.getBounds().x;
		rect.y = area.getBounds().y;
		rect.width = area.getBounds().width;
		rect.height = area.getBounds().height;
		return rect;
	}

	@Override
	public ClipShape copy() {
		// Copies the Area, so later changes to either shape leave the other unchanged.
		return new AreaClipShape(new Area(area));
	}

	@Override
	public void intersectRect(int x, int y, int width, int height) {
		Rectangle2D.Double rect = new Rectangle2D.Double(x, y, width - x, height - y);
		area.intersect(new Area(rect));
	}

	@Override
	public void intersectArea(Area otherArea) {
		area.intersect(otherArea);
	}

	@Override
	public void rotate(float theta) {
		AffineTransform trans = new AffineTransform();
		// Theta is in degrees and is negated, so a positive value turns the area the opposite way
		// to a positive AffineTransform rotation.
		trans.rotate(Math.toRadians(-theta));
		area.transform(trans);
	}

	@Override
	public void scale(float sx, float sy) {
		AffineTransform trans = new AffineTransform();
		trans.scale(sx, sy);
		area.transform(trans);
	}

	@Override
	public void shear(float shx, float shy) {
		AffineTransform trans = new AffineTransform();
		trans.shear(shx, shy);
		area.transform(trans);
	}

	@Override
	public void applyClipping(GC gc, int x, int y) {
		// Translating a copy leaves the stored area unmoved, so repeated calls with offsets do not
		// add up.
		Area translatedArea = new Area(area);
		AffineTransform trans = new AffineTransform();
        trans.translate(x, y);
        translatedArea.transform(trans);

        // The converter's path is a static field shared by every use, so it is reset and replaced
        // before each conversion.
        AwtPathConverter.reset();

		AwtPathConverter.path = new Path(Display.getDefault());

		AwtPathConverter.convert(translatedArea, AwtPathConverter.path);

		gc.setClipping(AwtPathConverter.path);
	}

	@Override
	public void translate(float tx, float ty) {
		AffineTransform trans = new AffineTransform();
		trans.translate(tx, ty);
		area.transform(trans);		
	}

}

/*
 * Stand-in for the GMF runtime's ZoomableEditPart: a root edit part that zooms.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal.editparts;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public interface ZoomableEditPart {

	void zoomIn();

	void zoomIn(Point center);

	void zoomOut();

	void zoomOut(Point center);

	void zoomTo(double zoom, Point center);

	void zoomTo(Rectangle rect);
}

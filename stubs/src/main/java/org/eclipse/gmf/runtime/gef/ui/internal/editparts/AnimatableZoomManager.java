/*
 * Stand-in for the GMF runtime's AnimatableZoomManager: a GEF 3 zoom manager that zooms straight to the
 * new level about a point.
 */
package org.eclipse.gmf.runtime.gef.ui.internal.editparts;

import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.editparts.ZoomManager;

public class AnimatableZoomManager extends ZoomManager {

	public AnimatableZoomManager(ScalableFigure pane, Viewport viewport) {
		super(pane, viewport);
	}

	public void zoomTo(double zoom, Point center) {
		Point viewLocation = getViewport().getViewLocation();
		double scale = zoom / getZoom();
		setZoom(zoom);
		if (center != null) {
			Point target = new Point((int) ((viewLocation.x + center.x) * scale) - center.x,
					(int) ((viewLocation.y + center.y) * scale) - center.y);
			setViewLocation(target);
		}
	}
}

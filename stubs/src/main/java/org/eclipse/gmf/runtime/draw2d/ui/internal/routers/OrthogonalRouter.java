/*
 * Stand-in for the GMF runtime's OrthogonalRouter: routes a connection with horizontal and vertical segments
 * through its bendpoints.
 */
package org.eclipse.gmf.runtime.draw2d.ui.internal.routers;

import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class OrthogonalRouter extends BendpointConnectionRouter {

	@Override
	public void route(Connection connection) {
		super.route(connection);
		PointList points = connection.getPoints();
		PointList orthogonal = new PointList();
		Point previous = null;
		for (int i = 0; i < points.size(); i++) {
			Point point = points.getPoint(i);
			if (previous != null && previous.x != point.x && previous.y != point.y) {
				orthogonal.addPoint(point.x, previous.y);
			}
			orthogonal.addPoint(point);
			previous = point;
		}
		connection.setPoints(orthogonal);
	}
}

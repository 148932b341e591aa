/*
 * Stand-in for the GMF runtime's ForestRouter: routes connections as a tree, leaving the source vertically and
 * entering the target with a horizontal trunk between them.
 */
package org.eclipse.gmf.runtime.draw2d.ui.internal.routers;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class ForestRouter extends OrthogonalRouter {

	@Override
	public void route(Connection connection) {
		if (connection.getSourceAnchor() == null || connection.getTargetAnchor() == null) {
			super.route(connection);
			return;
		}
		Point start = connection.getSourceAnchor().getReferencePoint().getCopy();
		Point end = connection.getTargetAnchor().getReferencePoint().getCopy();
		connection.translateToRelative(start);
		connection.translateToRelative(end);
		int trunk = (start.y + end.y) / 2;
		PointList points = new PointList();
		points.addPoint(start);
		points.addPoint(start.x, trunk);
		points.addPoint(end.x, trunk);
		points.addPoint(end);
		connection.setPoints(points);
	}
}

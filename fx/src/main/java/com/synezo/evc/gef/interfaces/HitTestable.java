package com.synezo.evc.gef.interfaces;

import javafx.scene.Node;

import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;

public interface HitTestable extends ContentModelPart, ViewerBoundShape {

	/** Maximum distance to an outline edge that still counts as a hit. */
	double OUTLINE_TOLERANCE = 5.0;

	/**
	 * Measures distance to each edge segment, so points past an edge's ends are measured to the
	 * nearest end. Non-polygons are tested against the corners of their bounds.
	 */
	default public boolean isNearOutline(Point posInWorld, IGeometry geometry) {
		final Point[] points = (geometry instanceof Polygon)
				? ((Polygon) geometry).getPoints()
				: geometry.getBounds().getPoints();

		for (int i = 0; i < points.length; i++) {
			final Point a = points[i];
			// Wraps the last vertex to the first so the closing edge is tested too.
			final Point b = points[(i + 1 >= points.length) ? 0 : i + 1];
			// Line Ax+By+C=0 through a and b. For example a=(0,0) and b=(10,0) give A=0, B=-10,
			// C=0, so the point (5,3) is 30/10 = 3 away.
			final double A = b.y - a.y;
			final double B = -(b.x - a.x);
			final double C = b.x * a.y - b.y * a.x;
			// Coincident vertices give 0/0 = NaN, which never counts as a hit.
			final double t = ((posInWorld.x - a.x) * (b.x - a.x) + (posInWorld.y - a.y) * (b.y - a.y)) / (A * A + B * B);
			final double dist = (t < 0) ? posInWorld.getDistance(a)
					: (t > 1) ? posInWorld.getDistance(b)
					: Math.abs(A * posInWorld.x + B * posInWorld.y + C) / Math.sqrt(A * A + B * B);
			if (dist < OUTLINE_TOLERANCE) {
				return true;
			}
		}
		return false;
	}

	default boolean isNearPolygon(Point posInScene, Polygon polygon) {
		return false;
	}
	
	public Node getTransform();

}

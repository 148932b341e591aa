package com.synezo.pcontrols.pangleselector;

import javafx.geometry.Point2D;

/**
 * Math lib for points
 */
public class PointMath {

	/**
	 * Distance between 2 points
	 */
	public static double distance(Point2D p1, Point2D p2) {
		double x, y;
		x = p2.getX() - p1.getX();
		y = p2.getY() - p1.getY();
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Angle between 3 points
	 * 
	 * @return Angle in degrees at p3
	 */
	public static double angleBetween(Point2D p1, Point2D p2, Point2D p3) {
		double a, b, c, angle;
		a = Math.abs(distance(p1, p3));
		b = Math.abs(distance(p2, p3));
		c = Math.abs(distance(p1, p2));

		// Law of cosines for the angle at p3, opposite side c. For p1=(46,23), p2=(23,0) and
		// p3=(23,23): a=b=23 and c²=1058, so the cosine is 0 and the angle is 90 degrees.
		angle = Math.acos((a * a + b * b - c * c) / (2 * a * b));

		// Guard against invalid results
		if (Double.isNaN(angle) || Double.isInfinite(angle)) {
			angle = 0;
		}
		return Math.toDegrees(angle);

	}

	/**
	 * Rotate point p1 around p2
	 * 
	 * @param angle
	 *            In degrees
	 */
	public static Point2D rotatePoint(Point2D p1, Point2D p2, double angle) {
		Point2D p3;
		if (angle != 0) {
			double dx, dy, r;
			dx = p1.getX() - p2.getX();
			dy = p1.getY() - p2.getY();
			r = Math.toRadians(angle);
			// Screen y points down, so a positive angle turns the point upward. Rotating (42.5,23)
			// by 90 around (23,23) gives (23,3.5).
			p3 = new Point2D(p2.getX() + (dx * Math.cos(r)) + (dy * Math.sin(r)), p2.getY() - (dx * Math.sin(r)) + (dy * Math.cos(r)));
		} else {
			// A zero angle returns a copy of p1 without trigonometry.
			p3 = new Point2D(p1.getX(), p1.getY());
		}
		return p3;
	}

}

package com.synezo.util.datamanage;
import com.synezo.evc.model.actions.MapComponent;
import com.synezo.evc.model.actions.interfaces.CanvasComponent;
import com.synezo.evc.model.actions.path.PathGeometry;
import com.synezo.evc.model.actions.path.PathComponent;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.Rectangle;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.siteXmlDef.Igu.model.Stencil;

import java.util.ArrayList;
import java.util.List;

public class ComponentUtils {

	/**
	 * Computes the rotated value of a point given the angle and the rotation
	 * axis
	 * 
	 * @param point the point to rotate
	 * @param rotationAxis the point to rotate around
	 * @param angle the angle in degrees
	 */
	public static Point rotatePoint(Point point, Point rotationAxis, Size size, double angle) {
		Point result = new Point();
		double x, y, dx, dy, cospar, sinpar;

		// At angle 0 a new Point with the same coordinates is returned, not the argument itself.
		if (angle != 0.0) {
			dx = point.x - rotationAxis.x;
			dy = point.y - rotationAxis.y;
			double auxAngle = Math.toRadians(angle);
			cospar = Math.cos(auxAngle);
			sinpar = Math.sin(auxAngle);
			x = rotationAxis.x + dx * cospar + dy * sinpar;
			y = rotationAxis.y - dx * sinpar + dy * cospar;
			result.x = x;
			result.y = y;
		} else {
			result.x = point.x;
			result.y = point.y;
		}
		return result;
	}

	/**
	 * Get the minimum corner of a box of the given size at the given point,
	 * rotated by the angle around its center
	 * 
	 * @return a copy of the point when the angle is 0
	 */
	public static Point rotatedMinPoint(Point point, Size size, double angle) {
		Rectangle auxRect = new Rectangle(point.x, point.y,
				size.width, size.height);
		Point rotationAxis = auxRect.getCenter();
		// Returns the top-left of the axis-aligned box around the rotated corners, e.g. a 10x20
		// box at (0,0) at 90 degrees gives (-5,5).
		if (angle != 0.0) {
			Point pRotated1 = ComponentUtils.rotatePoint(auxRect.getTopLeft(),
					rotationAxis, size, angle);
			Point pRotated2 = ComponentUtils.rotatePoint(auxRect.getTopRight(),
					rotationAxis, size, angle);
			Point pRotated3 = ComponentUtils.rotatePoint(auxRect.getBottomLeft(),
					rotationAxis, size, angle);
			Point pRotated4 = ComponentUtils.rotatePoint(auxRect.getBottomRight(),
					rotationAxis, size, angle);
			double minX = Math.min(
					Math.min(Math.min(pRotated1.x, pRotated2.x),
							pRotated3.x), pRotated4.x);
			double minY = Math.min(
					Math.min(Math.min(pRotated1.y, pRotated2.y),
							pRotated3.y), pRotated4.y);
			return new Point(minX, minY);
		} else {
			return point.copy();
		}
	}

	/**
	 * Get the bounds of the given rect rotated around its center
	 * 
	 * @param bounds the rectangle to rotate
	 * @param angle the angle in degrees
	 */
	public static Rectangle rotatedBounds(Rectangle bounds, double angle) {
		Point rotationAxis = bounds.getCenter();

		// All four corners are needed because any of them can end up extreme once rotated.
		Point pRotated1 = ComponentUtils.rotatePoint(bounds.getTopLeft(), rotationAxis,
				bounds.getSize(), angle);
		Point pRotated2 = ComponentUtils.rotatePoint(bounds.getTopRight(), rotationAxis,
				bounds.getSize(), angle);
		Point pRotated3 = ComponentUtils.rotatePoint(bounds.getBottomLeft(), rotationAxis,
				bounds.getSize(), angle);
		Point pRotated4 = ComponentUtils.rotatePoint(bounds.getBottomRight(), rotationAxis,
				bounds.getSize(), angle);

		double minX = Math.min(
				Math.min(Math.min(pRotated1.x, pRotated2.x),
						pRotated3.x), pRotated4.x);

		double minY = Math.min(
				Math.min(Math.min(pRotated1.y, pRotated2.y),
						pRotated3.y), pRotated4.y);

		double maxX = Math.max(
				Math.max(Math.max(pRotated1.x, pRotated2.x),
						pRotated3.x), pRotated4.x);

		double maxY = Math.max(
				Math.max(Math.max(pRotated1.y, pRotated2.y),
						pRotated3.y), pRotated4.y);
		
		// For a non-zero angle the result is never smaller than the input, and it keeps the same
		// center.
		return new Rectangle(minX, minY, maxX - minX, maxY
				- minY);
	}

	/**
	 * Get the bounds of the given rect rotated around the given axis
	 * 
	 * @param bounds the rectangle to rotate
	 * @param rotationAxis the point to rotate around
	 * @param angle the angle in degrees
	 */
	public static Rectangle rotatedBoundsAround(Rectangle bounds,
			Point rotationAxis, double angle) {

		// Unlike rotatedBounds, the axis may be off-center, so the box can move as well as grow.
		Point pRotated1 = ComponentUtils.rotatePoint(bounds.getTopLeft(), rotationAxis,
				bounds.getSize(), angle);
		Point pRotated2 = ComponentUtils.rotatePoint(bounds.getTopRight(), rotationAxis,
				bounds.getSize(), angle);
		Point pRotated3 = ComponentUtils.rotatePoint(bounds.getBottomLeft(), rotationAxis,
				bounds.getSize(), angle);
		Point pRotated4 = ComponentUtils.rotatePoint(bounds.getBottomRight(), rotationAxis,
				bounds.getSize(), angle);

		double minX = Math.min(
				Math.min(Math.min(pRotated1.x, pRotated2.x),
						pRotated3.x), pRotated4.x);

		double minY = Math.min(
				Math.min(Math.min(pRotated1.y, pRotated2.y),
						pRotated3.y), pRotated4.y);

		double maxX = Math.max(
				Math.max(Math.max(pRotated1.x, pRotated2.x),
						pRotated3.x), pRotated4.x);

		double maxY = Math.max(
				Math.max(Math.max(pRotated1.y, pRotated2.y),
						pRotated3.y), pRotated4.y);
		return new Rectangle(minX, minY, maxX - minX, maxY
				- minY);
	}

	/**
	 * Computes the minimal coordinates of the paths, maps and stencils that
	 * are in the action, taking their rotation into account.
	 * 
	 * @return the minimal x and y, 0 where there is no such component
	 */
	public static Point computeMinOffset(ActionWrapper actionWrapper) {
		// MAX_VALUE marks "no component yet", so the first match always wins the min.
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		// The loop walks a separate list, so changes to the canvas list during the loop do not
		// affect it.
		List<CanvasComponent> auxPathList = new ArrayList<CanvasComponent>();
		auxPathList.addAll(actionWrapper.getCanvas().getComponents());
		for (int i = 0; i < auxPathList.size(); i++) {
			CanvasComponent model = auxPathList.get(i);
			if (model instanceof PathComponent) {
				PathComponent path = (PathComponent) model;
				Rectangle auxPathRect = path.getStyle3();
				Size pathSize = auxPathRect.getSize().copy();
				// The path data may not start at its own origin, so its bounds' top-left is
				// subtracted before the transform and rotation are applied.
				Point originCorrectedBounds = PathGeometry
						.computeBounds(path.getPathData()).getTopLeft();
				Point pointAux = auxPathRect.getTopLeft();
				pointAux = new Point(pointAux.x
						- originCorrectedBounds.x, pointAux.y
						- originCorrectedBounds.y);

				pointAux = path.getTransform().transform(pointAux);

				pointAux = rotatedMinPoint(pointAux, pathSize,
						path.getRotation());
				minX = Math.min(pointAux.x, minX);
				minY = Math.min(pointAux.y, minY);

			} else if (model instanceof MapComponent) {
				MapComponent map = (MapComponent) model;
				// Map bounds are taken as they are, with no rotation applied.
				Rectangle rect = map.getBounds();
				minX = Math.min(minX, rect.x);
				minY = Math.min(minY, rect.y);

			} else if (model instanceof Stencil) {
				Stencil stencil = (Stencil) model;
				Point pointAux = rotatedMinPoint(stencil
						.getPosition(), stencil.getSize(), stencil
						.getRotation());
				minX = Math.min(pointAux.x, minX);
				minY = Math.min(pointAux.y, minY);
			}

		}
		// With no path, map or stencil the axis falls back to 0 instead of MAX_VALUE.
		if (minX == Double.MAX_VALUE) {
			minX = 0;
		}
		if (minY == Double.MAX_VALUE) {
			minY = 0;
		}
		return new Point(minX, minY);
	}
}

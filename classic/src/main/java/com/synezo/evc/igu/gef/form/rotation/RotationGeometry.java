/*
 * Static geometry for rotated figures, with angles in degrees. It rotates points about a centre,
 * hit-tests a rotated rectangle and finds the box around a rotated rectangle. It also maps compass
 * directions through a figure's rotation and computes resize offsets that keep a reference point
 * fixed. Rotated coordinates are cast to int, so results can be a pixel off.
 */
package com.synezo.evc.igu.gef.form.rotation;

import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;

public class RotationGeometry {

    private static final double ANGLE_45 = 45d;
    /**
     * Each of the eight compass directions owns a 45° sector centred on its angle, so a sector
     * starts 22.5° before that angle.
     */
    private static final double HALF_STEP_ANGLE = ANGLE_45 / 2d;

    public static EVCPoint rotatePoint(EVCPoint point, EVCBounds centerBounds, double angle) {
        return rotatePointAround(point, centerBounds.getCenter(), angle);
    }

    /**
     * With centre (0, 0), point (10, 0) and angle 90, x becomes 0 and y becomes -10, so in y-down
     * screen coordinates east turns to north. A zero angle returns an unchanged copy without
     * trigonometry.
     */
    public static EVCPoint rotatePointAround(EVCPoint point, EVCPoint center, double angle) {
        EVCPoint result = new EVCPoint();
        if (angle != 0) {
            int dx = point.x - center.x;
            int dy = point.y - center.y;
            double radians = Math.toRadians(angle);
            result.x = (int) (center.x + dx * Math.cos(radians) + dy * Math.sin(radians));
            result.y = (int) (center.y - dx * Math.sin(radians) + dy * Math.cos(radians));
        } else {
            result.x = point.x;
            result.y = point.y;
        }
        return result;
    }

    public static boolean containsPoint(EVCPoint p, EVCBounds bounds, double angle) {
        EVCPoint rp = rotatePoint(p, bounds, angle);
        // Rotates p by +angle, undoing the -angle that rotateBounds applies to the corners, then
        // tests the unrotated box. Left and top edges are inside; right and bottom edges are
        // outside.
        return rp.y >= bounds.y && rp.y < bounds.y + bounds.height && rp.x >= bounds.x && rp.x < bounds.x + bounds.width;
    }

    /**
     * Return the smallest bounding box that would fit around the given bounds
     * rotated at a given angle.
     */
    public static EVCBounds rotateBounds(EVCBounds bounds, double angle) {
        // Corners turn by -angle about the box centre. A 100×50 box at (0, 0) at 90° gives corners
        // whose extent is about 50×100 at (25, -25), give or take truncation.
        EVCPoint p1 = rotatePoint(bounds.getTopLeft(), bounds, -angle);
        EVCPoint p2 = rotatePoint(bounds.getTopRight(), bounds, -angle);
        EVCPoint p3 = rotatePoint(bounds.getBottomLeft(), bounds, -angle);
        EVCPoint p4 = rotatePoint(bounds.getBottomRight(), bounds, -angle);

        // The min and max over the four rotated corners give the axis-aligned box, so the result's
        // size is the box's extent.
        int x1 = Math.min(Math.min(Math.min(p1.x, p2.x), p3.x), p4.x);
        int y1 = Math.min(Math.min(Math.min(p1.y, p2.y), p3.y), p4.y);
        int x2 = Math.max(Math.max(Math.max(p1.x, p2.x), p3.x), p4.x);
        int y2 = Math.max(Math.max(Math.max(p1.y, p2.y), p3.y), p4.y);

        return new EVCBounds(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Adds the figure's angle to the direction's compass angle and reduces it by % 360, which
     * keeps the sign of the sum. For example, EAST on a figure turned 90° gives 180, which is
     * SOUTH. Figures that are not RotatableFigure keep the given direction.
     */
    public static int rotateDirection(IFigure figure, int direction) {
        if (figure instanceof RotatableFigure) {
            RotatableFigure rotatable = (RotatableFigure) figure;
            double angle = (directionToAngle(direction) + rotatable.getAngle()) % 360;
            return angleToDirection(angle);
        }
        return direction;
    }

    /**
     * Compass angles run clockwise from north in 45° steps; any constant not listed maps to 0, the
     * same as north.
     */
    private static double directionToAngle(int direction) {
        switch (direction) {
        case PositionConstants.NORTH:
            return 0d;
        case PositionConstants.SOUTH:
            return 180d;
        case PositionConstants.WEST:
            return 270d;
        case PositionConstants.NORTH_WEST:
            return 315d;
        case PositionConstants.SOUTH_WEST:
            return 225d;
        case PositionConstants.EAST:
            return 90d;
        case PositionConstants.NORTH_EAST:
            return 45d;
        case PositionConstants.SOUTH_EAST:
            return 135d;
        }
        return 0;
    }

    private static double directionStartAngle(int direction) {
        return directionToAngle(direction) - HALF_STEP_ANGLE;
    }

    /**
     * The sectors are NE [22.5, 67.5), E [67.5, 112.5), SE [112.5, 157.5), S [157.5, 202.5), SW
     * [202.5, 247.5), W [247.5, 292.5) and NW [292.5, 337.5), where 337.5 is north's start plus
     * 360.
     */
    private static int angleToDirection(double angle) {
        if (angle >= directionStartAngle(PositionConstants.NORTH_EAST) && angle < directionStartAngle(PositionConstants.EAST))
            return PositionConstants.NORTH_EAST;

        else if (angle >= directionStartAngle(PositionConstants.EAST) && angle < directionStartAngle(PositionConstants.SOUTH_EAST))
            return PositionConstants.EAST;

        else if (angle >= directionStartAngle(PositionConstants.SOUTH_EAST) && angle < directionStartAngle(PositionConstants.SOUTH))
            return PositionConstants.SOUTH_EAST;

        else if (angle >= directionStartAngle(PositionConstants.SOUTH) && angle < directionStartAngle(PositionConstants.SOUTH_WEST))
            return PositionConstants.SOUTH;

        else if (angle >= directionStartAngle(PositionConstants.SOUTH_WEST) && angle < directionStartAngle(PositionConstants.WEST))
            return PositionConstants.SOUTH_WEST;

        else if (angle >= directionStartAngle(PositionConstants.WEST) && angle < directionStartAngle(PositionConstants.NORTH_WEST))
            return PositionConstants.WEST;

        else if (angle >= directionStartAngle(PositionConstants.NORTH_WEST) && angle < directionStartAngle(PositionConstants.NORTH) + 360d)
            return PositionConstants.NORTH_WEST;

        // Reached for [337.5, 360), [0, 22.5) and any value outside the listed sectors.
        return PositionConstants.NORTH;
    }

    public static double distance(Point p1, Point p2) {
        int dx = p2.x - p1.x;
        int dy = p2.y - p1.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Law of cosines for the angle at point3, where c is the side opposite it. For (1, 0), (0, 1)
     * and (0, 0), a = b = 1 and c = √2, giving 90. If point3 coincides with point1 or point2, the
     * result is NaN.
     */
    public static double angleBetween(Point point1, Point point2, Point point3) {
        double a = Math.abs(RotationGeometry.distance(point1, point3));
        double b = Math.abs(RotationGeometry.distance(point2, point3));
        double c = Math.abs(RotationGeometry.distance(point1, point2));
        return Math.toDegrees(Math.acos((a * a + b * b - c * c) / (2 * a * b)));
    }

    public static EVCDimension resizeDelta(EVCBounds initialBounds, EVCBounds currentBounds, double angle) {
        // The initial bottom-right corner is the point kept in place.
        EVCPoint referencePoint = initialBounds.getBottomRight();
        return resizeDeltaAt(referencePoint, initialBounds, currentBounds, angle);
    }

    /**
     * Returns the correct delta to keep referencePoint at the same position
     * (referencePoint is in rotated coordinates)
     */
    public static EVCDimension resizeDeltaAt(EVCPoint rotatedReferencePoint, EVCBounds previousRotatedBounds, EVCBounds currentRotatedBounds, double angle) {
        EVCDimension delta = new EVCDimension();
        // A move without a size change gives a zero delta.
        if (previousRotatedBounds.width != currentRotatedBounds.width || previousRotatedBounds.height != currentRotatedBounds.height) {
            // Unrotates the same point about each box's centre; the difference is how far the new
            // box must shift to keep that point still. For example, at 180° with width going from
            // 100 to 120, (100, 50) maps to about (0, 0) and (20, 0), so the width delta is about
            // -20.
            EVCPoint referencePoint1 = rotatePoint(rotatedReferencePoint, previousRotatedBounds, -angle);
            EVCPoint referencePoint2 = rotatePoint(rotatedReferencePoint, currentRotatedBounds, -angle);
            delta.width += referencePoint1.x - referencePoint2.x;
            delta.height += referencePoint1.y - referencePoint2.y;
        }
        return delta;
    }
}

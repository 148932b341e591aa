package com.synezo.evc.operations.utils;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;

/**
 * Utility class for methods that relates to geometric transformations.
 */
public class GeometryUtils {

    /**
     * Returns a rotation of point around the center of a given box.
     *
     * @param point the not rotated point
     * @param box the box whose center is used for the rotation
     * @param angle the angle of the rotation in degrees
     * @return the rotated point
     */
    public static Point rotatePointAroundBox(Point point, Bounds box, double angle) {
        return rotatePoint(point, box.getCenter(), angle);
    }

    /**
     * Returns a rotation of point around a given center.
     *
     * @param point the not rotated point
     * @param center the centre of the rotation
     * @param angle the angle of the rotation in degrees
     * @return the rotated point
     */
    public static Point rotatePoint(Point point,Point center , double angle) {
        Point p = new Point();

            if (angle != 0d) {
                double x = point.x - center.x;
                double y = point.y - center.y;
                double rad = Math.toRadians(angle);

                // Rotate Position with coordinate system with inverted y axis.
                p.x = (int) (center.x + x * Math.cos(rad) + y * Math.sin(rad));
                // The cast truncates toward zero. For example, point (10,0) around (0,0) by 90
                // degrees gives x = 10·cos 90° ≈ 6e-16, which becomes 0, and y = −10, so the
                // result is (0,−10).
                p.y = (int) (center.y - x * Math.sin(rad) + y * Math.cos(rad));
            } else {
                p.x = point.x;
                p.y = point.y;
            }

        return p;
    }

    /**
     * Returns the offset of a box rotated around a given point.
     *
     * @param before the unchanged box.
     * @param after the changed box.
     * @param angle widget angle.
     * @return offset which must be added to the <i>before</i> position
     *         so that the <i>after</i> box keeps its place with the rotation.
     */
    public static Size getRotationOffset(Bounds before, Bounds after, double angle) {
        // The box's own origin is the point rotated.
        return computeRotationOffset(before.getOrigin(), before, after, angle);
    }

    /**
     * Gets the offset between a modified box and the original one wrt an
     * angle and a point.
     *
     * @param center point that is rotated.
     * @param before the {@link Bounds} of the unchanged box.
     * @param after the {@link Bounds} of the changed box.
     * @param angle the angle of the rotation
     * @return offset which must be added to the <i>before</i> position
     *         so that the <i>after</i> box keeps its place with the rotation.
     */
    public static Size computeRotationOffset(Point center, Bounds before, Bounds after,
            double angle) {
        Size offset = new Size();
        // Equal centres return a zero offset, as both rotations give the same point.
        Point beforeCenter = before.getCenter();
        Point afterCenter = after.getCenter();
        if (beforeCenter.y == afterCenter.y && beforeCenter.x == afterCenter.x) {
            return offset;
        }

        // Rotating the same point by minus the angle around each box's center and subtracting
        // gives the shift. With angle 0 both rotations return the point unchanged, so the offset
        // is 0.
        Point end = rotatePointAroundBox(center, before, -angle);
        Point end2 = rotatePointAroundBox(center, after, -angle);

        offset.width += end.x - end2.x;
        offset.height += end.y - end2.y;

        return offset;
    }
}

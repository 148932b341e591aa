/*
 * Turns a shadow's distance and angle in degrees into x and y offsets. It rotates the point
 * (distance, 0) about the origin and negates both coordinates.
 */
package com.synezo.evc.model.lookAndFeel.shadow;

import com.synezo.evc.model.Point;

public class ShadowOffset {
    private double offsetX;
    private double offsetY;

    public ShadowOffset(double distance, double angle) {
        // With distance 10 and the default angle 135, the rotation gives about (-7.07, -7.07), so
        // both offsets are about 7.07. Angle 0 gives offsetX -10 and offsetY 0.
        Point rotate = rotate(new Point(distance, 0), new Point(0, 0), angle);
        this.offsetX = -rotate.x;
        this.offsetY = -rotate.y;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    private Point rotate(Point point, Point pivotPoint, double angle) {
        Point newPoint = new Point();
        // Angle 0 skips the trigonometry and copies the point as it is, so no rounding from cos
        // and sin enters.
        if(angle != 0) {
            double deltaX = (point.x - pivotPoint.x);
            double deltaY = (point.y - pivotPoint.y);

            double radians = Math.toRadians(angle);

            newPoint.x = pivotPoint.x + deltaX * Math.cos(radians) + deltaY * Math.sin(radians);
            newPoint.y = pivotPoint.y - deltaX * Math.sin(radians) + deltaY * Math.cos(radians);
        } else {
            newPoint.x = point.x;
            newPoint.y = point.y;
        }
        return newPoint;
    }
}

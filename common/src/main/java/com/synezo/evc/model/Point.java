package com.synezo.evc.model;

import com.synezo.prototyper.api.ui.component.IPoint;

import java.io.Serializable;

/**
 * Permit to handle a point specified by two values: a 'x' and 'y'
 */
public class Point implements Serializable, Cloneable, IPoint {

    private static final long serialVersionUID = 7057115114657514413L;

    /**
     * Shared instance with public mutable fields. set, translate, scale, floor, round and
     * normalize all change a point in place, so call them only on copies of it.
     */
    public static final Point ORIGIN = new Point();

    /**
     * X coordinate
     */
    public double x;

    /**
     * Y coordinate
     */
    public double y;


    /**
     * Creates a point at the origin.
     */
    public Point() {
    }

    /**
     * Copy constructor from a passed point
     *
     * @param point The point to copy
     */
    public Point(Point point) {
        x = point.x;
        y = point.y;
    }

    /**
     * Creates a point defined by x and y
     *
     * @param x The x value coordinate
     * @param y The y value coordinate
     */
    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Get a brand new copy of this object's instance
     *
     * @return A point with same ccordinates
     */
    public Point copy() {
        return new Point(x, y);
    }

    /**
     * Set new values to the point
     *
     * @param x The new x to set
     * @param y The new y to set
     * @return This modified point with new values
     */
    public Point set(double x, double y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /**
     * Set to this point the values of the passed point
     *
     * @param point The origin of the new values point
     * @return This modified point with new values
     */
    public Point set(Point point) {
        x = point.x;
        y = point.y;
        return this;
    }

    /**
     * Translate this point with some values an return is
     *
     * @param x How much to translate on X
     * @param y How much to translate on Y
     * @return The translated point with the passed values
     */
    public Point translate(double x, double y) {
        // Mutates and returns this, unlike vectorTo and rotate, which return new points.
        this.x += x;
        this.y += y;
        return this;
    }

    /**
     * Translate this point with the passed point's coordinates and return the result
     *
     * @param point The coordinates to translate the current point to
     * @return The translated point with the passed point values
     */
    public Point translate(Point point) {
        x += point.x;
        y += point.y;
        return this;
    }

    /**
     * Multply this point with a passed value and return the result
     *
     * @param scale The scale factor to apply
     * @return The scaled point
     */
    public Point scale(double scale) {
        x = scale * x;
        y = scale * y;
        return this;
    }

    /**
     * Multiply this point with the passed values and return the result
     *
     * @param sx Multiply on X by this value
     * @param sy Multiply on Y by this value
     * @return The scaled point with the params values
     */
    public Point scale(double sx, double sy) {
        x = sx * x;
        y = sy * y;
        return this;
    }

    /**
     * Get the distance between the current and the passed point
     *
     * @param point The point to compute the distance between
     * @return The distance between the two points
     */
    public double distance(Point point) {
        double dx = point.x - x;
        double dy = point.y - y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Get a pointed vector to the passed point from this point
     *
     * @param point The ending point of the vector
     * @return A vector defined by the two points
     */
    public Point vectorTo(Point point) {
        // Result is point minus this, e.g. from (1,2) to (4,6) gives (3,4).
        return new Point((point.x - x), (point.y - y));
    }

    public String toString() {
        return "Point(" + x + "," + y + ")";
    }

    /**
     * Check is the current point is equal with the passed one
     *
     * @param point The second point to check with
     * @return True if the points are the same, false otherwise
     */
    public boolean equalsPoint(Point point) {
        // Exact double comparison.
        return (x == point.x && y == point.y);
    }

    public Point clone() {
        return new Point(x, y);
    }

    /**
     * Computes the largest integer less than or equal to this point.
     *
     * @return This point rounded down.
     */
    public Point floor() {
        x = Math.floor(x);
        y = Math.floor(y);
        return this;
    }

    /**
     * Computes <b>the round closed integer number</b> to this point.
     *
     * @return This point rounded.
     */
    public Point round() {
        // Halves round upward: 2.5 becomes 3 and -2.5 becomes -2.
        x = (double) Math.round(x);
        y = (double) Math.round(y);
        return this;
    }

    /**
     * Compute the length of the vector which ending coordinates are the current
     * point coordinates.
     * @return The length of the vector pointed by this point.
     */
    public double length() {
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Normalize the vector given by current point coordinates, and reset this point coordinates
     * with this normalized vector coordinates.
     *
     * @return This point with coordinates not altered if they have a null vector.
     */
    public Point normalize() {
        // A zero-length vector is left as is instead of being divided by zero. Example: (3,4) has
        // length 5 and becomes (0.6,0.8).
        double length = length();

        if (length != 0) {
            this.x /= length;
            this.y /= length;
        }
        return this;
    }

    /**
     * Rotate this point with the angle specified by the radians parameter, relative to the center.
     *
     * @param radians The angle to rotate the point to, specified in radians.
     * @param center  The point to rotate around.
     * @return The point with its coordinates affected by the rotate.
     */
    public Point rotate(double radians, Point center) {
        // Returns a new point and leaves this unchanged. Positive angles turn from +x toward +y,
        // so (1,0) turned by π/2 around the origin gives about (0,1).
        Point point = new Point();
        point.x = center.x + (this.x - center.x) * Math.cos(radians) - (this.y - center.y) * Math.sin(radians);
        point.y = center.y + (this.x - center.x) * Math.sin(radians) + (this.y - center.y) * Math.cos(radians);

        return point;
    }

    /**
     * Calculate the signed angle from the received vector to the vector created by
     * current point coordinates.
     *
     * @param vector Vector to be used to calculate the angle.
     * @return Angle specified in radians.
     */
    public double angleTo(Point vector) {
        // The dot and cross products feed atan2, giving a result between -π and π. Example: vector
        // (1,0) with this (0,1) gives π/2, and either one being zero gives 0.
        double dot = vector.x * this.x + vector.y * this.y;

        return Math.atan2(vector.x * this.y - vector.y * this.x, dot);
    }

    /**
     * Calculates the intersection point between the line that goes through p1 along
     * the given direction vector and its perpendicular line that goes through p2.
     *
     * @param vector The direction of the first line in the form of a vector whose
     *               point coordinates are the directions on the x and y axes.
     * @param p1     A point on the first line.
     * @param p2     A point on the perpendicular line.
     * @return The point where the two lines intersect.
     */
    public static Point intersection(Point vector, Point p1, Point p2) {
        // Returns the foot of the perpendicular from p2 onto the line through p1. Example: vector
        // (1,1), p1 (0,0) and p2 (2,0) give slope 1, intercept 0, perpendicular slope -1 and the
        // point (1,1).
        double slope, intercept, perpSlope, x, y;

        // Axis-parallel directions are handled first so the slopes below never divide by zero. A
        // zero vector takes this branch and yields (p1.x, p2.y).
        if (vector.x == 0) {
            x = p1.x;
            y = p2.y;
        } else if (vector.y == 0) {
            y = p1.y;
            x = p2.x;
        } else {
            //line through p1: y = slope * x + intercept
            slope = vector.y / vector.x;
            intercept = p1.y - slope * p1.x;
            //perpendicular line through p2
            perpSlope = -vector.x / vector.y;
            // slope - perpSlope equals slope + 1/slope, which is never zero for a nonzero slope.
            x = (p2.y - perpSlope * p2.x - intercept) / (slope - perpSlope);
            y = slope * x + intercept;
        }

        return new Point(x, y);
    }

    /** The API's reading of the point: its x and y as they are stored. */
    @Override
    public double getApiX() {
        return x;
    }

    @Override
    public double getApiY() {
        return y;
    }

    /** Same as copy(). */
    public Point a() {
        return copy();
    }

    /** Same as translate(x, y): moves this point and returns it. */
    public Point b(double x, double y) {
        return translate(x, y);
    }
}

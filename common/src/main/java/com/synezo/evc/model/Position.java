package com.synezo.evc.model;

/**
 * The location of an element (its top left corner, or an offset between two locations): a Point
 * whose in-place operations hand back the Position itself, so calls can be chained on it.
 */
public class Position extends Point {

    private static final long serialVersionUID = 2417360523902170125L;

    /**
     * Creates a position at the origin.
     */
    public Position() {
    }

    public Position(double x, double y) {
        super(x, y);
    }

    /**
     * Copy constructor from any point (a Position included).
     */
    public Position(Point point) {
        super(point);
    }

    /**
     * A new position at the same place.
     */
    @Override
    public Position copy() {
        return new Position(x, y);
    }

    @Override
    public Position set(double x, double y) {
        super.set(x, y);
        return this;
    }

    @Override
    public Position set(Point point) {
        super.set(point);
        return this;
    }

    /**
     * Moves this position by the given offsets and returns it.
     */
    @Override
    public Position translate(double x, double y) {
        super.translate(x, y);
        return this;
    }

    @Override
    public Position translate(Point point) {
        super.translate(point);
        return this;
    }

    @Override
    public Position scale(double scale) {
        super.scale(scale);
        return this;
    }

    @Override
    public Position scale(double sx, double sy) {
        super.scale(sx, sy);
        return this;
    }

    /**
     * True when both coordinates are exactly those of the given point.
     */
    public boolean isAt(Point point) {
        return point != null && x == point.x && y == point.y;
    }
}

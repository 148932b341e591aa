package com.synezo.evc.model;

/**
 * Definition of a rectangular bounding box.
 */
public class Bounds {
    /**
     * Shared instance with public mutable fields; callers must not change it directly or through
     * union, translate or inflate.
     */
    public static final Bounds EMPTY = new Bounds();
    /**
     * The X coordinate of the top left corner of the bounds.
     */
    public double x;
    /**
     * The Y coordinate of the top left corner of the bounds.
     */
    public double y;
    /**
     * The width of the bounds.
     */
    public double width;
    /**
     * The height of the bounds.
     */
    public double height;

    /**
     * Creates a new bound with X, Y, width and height all set to 0.
     */
    public Bounds() {
    }

    /**
     * Creates a new bounds with the specified values.
     *
     * @param x      X coordinate of the top left corner of the bounds.
     * @param y      Y coordinate of the top left corner of the bounds.
     * @param width  Width of the bounds.
     * @param height Height of the bounds.
     */
    public Bounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Creates a new bounds with the specified origin and size.
     *
     * @param origin The origin (top left corner) of the bounds.
     * @param size   The size (width and height) of the bounds.
     */
    public Bounds(Point origin, Size size) {
        this(origin.x, origin.y, size.width, size.height);
    }

    /**
     * Creates a new bounds with the same position and size as the specified
     * bounds.
     *
     * @param bounds The bounds to copy.
     */
    public Bounds(Bounds bounds) {
        this(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public Bounds copy() {
        return new Bounds(this);
    }

    /**
     * Returns a string representation of the bounds.
     */
    public String toString() {
        return "Bounds(" + x + "," + y + "," + width + "," + height + ")";
    }

    /**
     * Checks if this bounds is the same as the specified bounds, returning
     * <code>true</code> if they have the same position and size.
     */
    public boolean sameAs(Bounds bounds) {
        // Exact double comparison, so values that differ only by rounding error are not the same.
        return (x == bounds.x
                && y == bounds.y
                && width == bounds.width
                && height == bounds.height);
    }

    /**
     * Returns <code>true</code> if this rectangle is empty. An empty rectangle is one where width and/or height are zero (or negative).
     */
    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    /**
     * Sets the origin of this bounds to the specified X and Y position.
     *
     * @param x The new X position.
     * @param y The new Y position.
     */
    public void setOrigin(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setOrigin(Point origin) {
        this.x = origin.x;
        this.y = origin.y;
    }

    /**
     * Sets the size of this bounds to the specified width and height.
     *
     * @param width  The new width.
     * @param height The new height.
     */
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setSize(Size size) {
        this.width = size.width;
        this.height = size.height;
    }

    public void translate(double x, double y) {
        this.x += x;
        this.y += y;
    }

    public void translate(Point p) {
        this.x += p.x;
        this.y += p.y;
    }

    /**
     * Grows the size only; the origin stays put and negative values shrink the bounds.
     */
    public void inflate(double x, double y) {
        this.width += x;
        this.height += y;
    }

    public void inflate(Size size) {
        this.width += size.width;
        this.height += size.height;
    }

    /**
     * Modifies and returns this. A null or empty argument is ignored, but an empty this still
     * counts: (0,0,0,0) united with (10,10,5,5) gives (0,0,15,15).
     */
    public Bounds union(Bounds b) {
        if (b == null || b.isEmpty())
            return this;
        return unite(b.x, b.y, b.width, b.height);
    }

    /**
     * The far edges are computed from the old origin before x and y are overwritten. Example:
     * (0,0,10,10) with (5,5,10,10) gives x1 = y1 = 15 and the result (0,0,15,15).
     */
    public Bounds unite(double x, double y, double width, double height) {
        double x1 = Math.max(this.x + this.width, x + width);
        double y1 = Math.max(this.y + this.height, y + height);
        this.x = Math.min(this.x, x);
        this.y = Math.min(this.y, y);
        this.width = x1 - this.x;
        this.height = y1 - this.y;
        return this;
    }

    public Bounds clone() {
        return new Bounds(this);
    }

    public Point getTopLeft() {
        return new Point(x, y);
    }

    public Point getTopCenter() {
        return new Point(x + width / 2.0, y);
    }

    public Point getTopRight() {
        return new Point(x + width, y);
    }

    public Point getRightCenter() {
        return new Point(x + width, y + height / 2.0);
    }

    public Point getBottomRight() {
        return new Point(x + width, y + height);
    }

    public Point getBottomCenter() {
        return new Point(x + width / 2.0, y + height);
    }

    public Point getBottomLeft() {
        return new Point(x, y + height);
    }

    public Point getLeftCenter() {
        return new Point(x, y + height / 2.0);
    }

    public Point getCenter() {
        return new Point(x + width / 2.0, y + height / 2.0);
    }

    public Point getOrigin() {
        return new Point(x, y);
    }

    public Size getSize() {
        return new Size(width, height);
    }

    /**
     * Angle is in radians, turning around the center of these bounds.
     */
    public Bounds rotate(double angle) {
        return rotate(angle, getCenter());
    }

    /**
     * Returns a new axis-aligned box around the four rotated corners and leaves this unchanged.
     * Example: (0,0,10,2) turned by π/2 around (5,1) gives (4,-4,2,10), up to rounding.
     */
    public Bounds rotate(double angle, Point center) {
        Point tl = getTopLeft().rotate(angle, center);
        Point tr = getTopRight().rotate(angle, center);
        Point bl = getBottomLeft().rotate(angle, center);
        Point br = getBottomRight().rotate(angle, center);

        double minX = Math.min(Math.min(Math.min(tl.x, tr.x), bl.x), br.x);
        double minY = Math.min(Math.min(Math.min(tl.y, tr.y), bl.y), br.y);
        double maxX = Math.max(Math.max(Math.max(tl.x, tr.x), bl.x), br.x);
        double maxY = Math.max(Math.max(Math.max(tl.y, tr.y), bl.y), br.y);

        return new Bounds(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Returns the overlapping area of both bounds, or <code>null</code> if they do not overlap.
     */
    public Bounds intersection(Bounds b) {
        // Strict comparisons make bounds that only touch at an edge return null, so a returned
        // intersection always has positive width and height. Example: (0,0,10,10) and (5,5,10,10)
        // give (5,5,5,5).
        double ix = Math.max(this.x, b.x);
        double right = Math.min(this.x + this.width, b.x + b.width);
        if (right > ix) {
            double iy = Math.max(this.y, b.y);
            double bottom = Math.min(this.y + this.height, b.y + b.height);
            if (bottom > iy) {
                return new Bounds(ix, iy, right - ix, bottom - iy);
            }
        }
        return null;
    }

    /** Same as union(b): this grows to cover b and is returned. */
    public Bounds b(Bounds b) {
        return union(b);
    }
}

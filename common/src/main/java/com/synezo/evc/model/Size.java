package com.synezo.evc.model;

import java.io.Serializable;

/**
 * Permit to handle a size specified by two values: a 'width' and 'height'.
 */
public class Size implements Serializable {

    private static final long serialVersionUID = 4936326304626037637L;

    /**
     * Shared instance with public mutable fields; callers must not change it.
     */
    public static final Size EMPTY = new Size();

    /**
     * The width, size on the X axis
     */
    public double width;

    /**
     * The height, size on the Y axis
     */
    public double height;


    /**
     * Creates a size with width and height set to 0.
     */
    public Size() {
    }

    /**
     * Copy constructor from a passed size
     *
     * @param size The size to copy
     */
    public Size(Size size) {
        width = size.width;
        height = size.height;
    }

    /**
     * Generate a size from a point, the mapping will be x->width, y->height
     *
     * @param point The point to convert to size
     */
    public Size(Point point) {
        // Maps x to width and y to height with no sign check, so negative sizes can result.
        width = point.x;
        height = point.y;
    }

    /**
     * Create a size with the passed width and height
     *
     * @param width  The width of the size
     * @param height The height of the size
     */
    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Create a deep copy of this object and create a new one
     *
     * @return The new copied object
     */
    public Size copy() {
        return new Size(this);
    }

    /**
     * Set to this object the values of a passed size
     *
     * @param size The size with the new values to set to this object
     */
    public void set(Size size) {
        width = size.width;
        height = size.height;
    }

    /**
     * Summ two sizes and affect the result in this size.
     *
     * @param size The other's size to add
     * @return The resulted size
     */
    public Size add(Size size) {
        // Adds in place and returns this, so the argument is unchanged and calls can be chained.
        width += size.width;
        height += size.height;
        return this;
    }

    /**
     * Substract two sizes and affect the result in this size.
     *
     * @param size The other's size to substract
     * @return The resulted size
     */
    public Size subtract(Size size) {
        width -= size.width;
        height -= size.height;
        return this;
    }

    /**
     * Swap the horizontal with the vertical axis.
     */
    public void swap() {
        double temp = width;
        width = height;
        height = temp;
    }

    /**
     * Compute and return the current aspect ratio, that si the proportion the size has
     * between its width and height.
     *
     * @return The aspect ratio
     */
    public float aspectRatio() {
        // Divides as float, so 16x9 gives about 1.7777778. A zero height gives Infinity, or NaN
        // when width is also zero, rather than throwing.
        return (float) width / (float) height;
    }

    public boolean equals(Object o) {
        if (o instanceof Size) {
            Size s = (Size) o;
            // Exact double comparison; any non-Size value, including null, is unequal.
            return (s.width == width) && (s.height == height);
        }
        return false;
    }

    public String toString() {
        return "(" + width + "," + height + ")";
    }

    /**
     * Round both values down to whole numbers.
     *
     * @return The current size with its values floored
     */
    public Size floor() {
        width = Math.floor(width);
        height = Math.floor(height);
        return this;
    }

    /**
     * Round both values to the closest whole numbers and put them in the current size.
     *
     * @return The current size rounded
     */
    public Size round() {
        // Math.round rounds halves upward: 2.5 becomes 3 and -2.5 becomes -2.
        width = Math.round(width);
        height = Math.round(height);
        return this;
    }

    /**
     * A size from the project's integer dimension (canvas and default sizes).
     *
     * @param dimension The dimension to convert to size
     */
    public Size(EVCDimension dimension) {
        width = dimension.width;
        height = dimension.height;
    }

    /** Same as copy(). */
    public Size a() { return copy(); }
}

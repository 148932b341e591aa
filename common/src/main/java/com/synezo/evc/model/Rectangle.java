package com.synezo.evc.model;

/**
 * An axis-aligned rectangle, given by its top left corner and its width and height.
 */
public class Rectangle extends Bounds {

    public Rectangle(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}

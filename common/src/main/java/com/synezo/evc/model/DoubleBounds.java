package com.synezo.evc.model;

/**
 * Bounds read from a project file as decimal values: a location and a size.
 */
public class DoubleBounds extends Bounds {

    public DoubleBounds(Point location, Size size) {
        super(location, size);
    }
}

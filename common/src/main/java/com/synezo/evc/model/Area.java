package com.synezo.evc.model;

/**
 * The area an element covers on its canvas (left, top, width and height), the value of its
 * AREA property that the area functions of the business logic compare.
 */
public class Area extends Bounds {

    public Area(double left, double top, double width, double height) {
        super(left, top, width, height);
    }
}

package com.synezo.evc.model;

/**
 * One computed point of a shape's outline (a vertex), with its x and y.
 */
public class Coordinate extends Point {

    private static final long serialVersionUID = -1470375828113427853L;

    public Coordinate(double x, double y) {
        super(x, y);
    }
}

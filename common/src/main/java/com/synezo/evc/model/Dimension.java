package com.synezo.evc.model;

/**
 * The width and height of an element or an image: a Size built from two values.
 */
public class Dimension extends Size {

    private static final long serialVersionUID = -3209437519722810164L;

    /**
     * Creates a dimension of 0 by 0.
     */
    public Dimension() {
    }

    public Dimension(double width, double height) {
        super(width, height);
    }
}

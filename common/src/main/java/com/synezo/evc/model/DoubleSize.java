package com.synezo.evc.model;

/**
 * A size read from or written to a project file as two decimal values (width and height).
 */
public class DoubleSize extends Size {

    private static final long serialVersionUID = 6104873287301729561L;

    /**
     * Creates a size of 0 by 0, the default a file gives when its values are missing.
     */
    public DoubleSize() {
    }

    public DoubleSize(double width, double height) {
        super(width, height);
    }
}

package com.synezo.evc.gef.viewers.layout.visuals;

import javafx.scene.shape.Shape;

/**
 * The shapes a line with markers is drawn from: the stroked line and the start and end marker
 * outlines, placed in one coordinate space.
 */
public class MarkerShapes {

    private final Shape lineShape;
    private final Shape startShape;
    private final Shape endShape;

    public MarkerShapes(Shape lineShape, Shape startShape, Shape endShape) {
        this.lineShape = lineShape;
        this.startShape = startShape;
        this.endShape = endShape;
    }

    public Shape getLineShape() {
        return lineShape;
    }

    public Shape getStartShape() {
        return startShape;
    }

    public Shape getEndShape() {
        return endShape;
    }
}

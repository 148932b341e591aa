/*
 * Supplies the ellipse for a shape container; updateShape fits it to a size, and copyShape makes
 * the duplicate that ShapeContainer.resize uses as a clip.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import javafx.scene.shape.Ellipse;

import org.eclipse.gef.geometry.planar.Dimension;

public class EllipseContainer extends ShapeContainer<Ellipse> {

    private double halfWidth(double width) {
        return width / 2;
    }

    private double halfHeight(double height) {
        return height / 2;
    }

    @Override
    protected Ellipse copyShape(Ellipse shape) {
        Ellipse newShape = new Ellipse();
        newShape.setCenterX(shape.getCenterX());
        newShape.setCenterY(shape.getCenterY());
        newShape.setRadiusX(shape.getRadiusX());
        newShape.setRadiusY(shape.getRadiusY());
        return newShape;
    }

    @Override
    protected Ellipse createShape() {
        return new Ellipse();
    }

    @Override
    protected void updateShape(Dimension dim) {
        // Center and radii are each half the size, so the ellipse touches all four edges; for
        // example, 100 by 40 gives center (50, 20) and radii 50 and 20.
        double cx = halfWidth(dim.width);
        getShapeNode().setCenterX(cx);
        getShapeNode().setRadiusX(dim.width / 2);

        double cy = halfHeight(dim.height);
        getShapeNode().setCenterY(cy);
        getShapeNode().setRadiusY(dim.height / 2);
    }
}

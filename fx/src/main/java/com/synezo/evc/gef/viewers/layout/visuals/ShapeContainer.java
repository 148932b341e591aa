/*
 * Adds a shape with a transparent fill behind the text container's content. The shape lives in its
 * own holder, which is inserted first in the outer pane so it paints underneath. Subclasses
 * create, size and copy the shape, and resize fits it to the inset size, then clips the holder to
 * a copy of it.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.utils.LayoutPartUtils;

import javafx.scene.paint.Color;
import javafx.scene.shape.Shape;

import org.eclipse.gef.geometry.planar.Dimension;

public abstract class ShapeContainer<T extends Shape> extends TopBorderTextContainer {

    protected T shape;
    protected PeerStackPane shapeHolder;

    public ShapeContainer() {
        shape = createShape();
        shape.setFill(Color.TRANSPARENT);

        shapeHolder = new PeerStackPane();
        shapeHolder.getChildren().add(shape);

        // A hook that runs once the shape is in its holder but before the holder joins the outer
        // pane.
        onShapeReady();

        getOuterPane().getChildren().add(0, shapeHolder);
    }

    protected abstract T createShape();

    protected void onShapeReady() {

    }

    protected abstract T copyShape(T shape);

    protected abstract void updateShape(Dimension dim);

    public PeerStackPane getShapeHolder() {
        return shapeHolder;
    }

    public void setClipShape(T shape) {
        getShapeHolder().setClip(shape);
    }

    public T getShapeNode() {
        return shape;
    }

    public void resize(Dimension newBounds) {
        Dimension insetSize = LayoutPartUtils.insetSize(newBounds.getWidth(), newBounds.getHeight(), this);
        updateShape(insetSize);
        // A fresh copy is used because JavaFX does not allow a node to be both a clip and part of
        // the scene graph.
        setClipShape(copyShape(getShapeNode()));
    }
}

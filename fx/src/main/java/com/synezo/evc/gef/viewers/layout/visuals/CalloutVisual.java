package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.utils.CalloutGeometry;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.Callout.CalloutVertexLocation;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.shape.Polygon;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * A callout: a rectangular body that takes a share of the bounds (width and height percent) and a
 * triangular tail whose tip lies on the side named by the vertex location, at a percentage along
 * that side. The tail's base runs along the body's edge between two percentages of that edge.
 * <p>
 * The polygon holds seven points: the tail (base, tip, base) and then the four body corners, going
 * round from the corner where the tail's edge ends.
 */
public class CalloutVisual extends ShapeContainer<Polygon> {

    private ObjectProperty<CalloutVertexLocation> location;
    private DoubleProperty position;
    private DoubleProperty widthPercent;
    private DoubleProperty heightPercent;
    private DoubleProperty base1;
    private DoubleProperty base2;
    private Insets paddingInsets;

    @Override
    protected Polygon createShape() {
        Polygon polygon = new Polygon();
        for (int i = 0; i < 14; i++) {
            polygon.getPoints().add(0.0);
        }
        return polygon;
    }

    @Override
    protected void onShapeReady() {
        super.onShapeReady();
        location = new SimpleObjectProperty<>(CalloutVertexLocation.BOTTOM);
        position = new SimpleDoubleProperty(50);
        widthPercent = new SimpleDoubleProperty(100);
        heightPercent = new SimpleDoubleProperty(80);
        base1 = new SimpleDoubleProperty(40);
        base2 = new SimpleDoubleProperty(60);
        // Any change of the geometry redraws the shape at the current size and renews its clip.
        location.addListener((observable, oldValue, newValue) -> refreshShape());
        for (DoubleProperty property : new DoubleProperty[] { position, widthPercent, heightPercent, base1, base2 }) {
            property.addListener((observable, oldValue, newValue) -> refreshShape());
        }
    }

    private void refreshShape() {
        updateShape(LayoutPartUtils.insetSize(getPrefWidth(), getPrefHeight(), this));
        setClipShape(copyShape(getShapeNode()));
    }

    @Override
    protected Polygon copyShape(Polygon shape) {
        Polygon copy = new Polygon();
        copy.getPoints().addAll(shape.getPoints());
        return copy;
    }

    /**
     * Lays the body and the tail out in a box of the given size.
     */
    @Override
    protected void updateShape(Dimension size) {
        double width = Math.max(0, size.width);
        double height = Math.max(0, size.height);
        CalloutVertexLocation vertexLocation = getLocation();
        Rectangle body = CalloutGeometry.createCalloutRectangle(width * (getWidthPercent() / 100),
                height * (getHeightPercent() / 100), width, height, vertexLocation, position.get());
        double left = body.getX();
        double top = body.getY();
        double right = left + body.getWidth();
        double bottom = top + body.getHeight();
        double along = position.get() / 100;

        double[] tip;
        double[] first;
        double[] second;
        double[][] corners;
        switch (vertexLocation) {
            case TOP:
                tip = new double[] { width * along, 0 };
                first = new double[] { left + body.getWidth() * (base2.get() / 100), top };
                second = new double[] { left + body.getWidth() * (base1.get() / 100), top };
                corners = new double[][] { { left, top }, { left, bottom }, { right, bottom }, { right, top } };
                break;
            case LEFT:
                tip = new double[] { 0, height * along };
                first = new double[] { left, top + body.getHeight() * (base1.get() / 100) };
                second = new double[] { left, top + body.getHeight() * (base2.get() / 100) };
                corners = new double[][] { { left, bottom }, { right, bottom }, { right, top }, { left, top } };
                break;
            case RIGHT:
                tip = new double[] { width, height * along };
                first = new double[] { right, top + body.getHeight() * (base2.get() / 100) };
                second = new double[] { right, top + body.getHeight() * (base1.get() / 100) };
                corners = new double[][] { { right, top }, { left, top }, { left, bottom }, { right, bottom } };
                break;
            case BOTTOM:
            default:
                tip = new double[] { width * along, height };
                first = new double[] { left + body.getWidth() * (base1.get() / 100), bottom };
                second = new double[] { left + body.getWidth() * (base2.get() / 100), bottom };
                corners = new double[][] { { right, bottom }, { right, top }, { left, top }, { left, bottom } };
                break;
        }
        double[] points = new double[] { first[0], first[1], tip[0], tip[1], second[0], second[1],
                corners[0][0], corners[0][1], corners[1][0], corners[1][1], corners[2][0], corners[2][1],
                corners[3][0], corners[3][1] };
        for (int i = 0; i < points.length; i++) {
            getShapeNode().getPoints().set(i, points[i]);
        }
    }

    /**
     * Sets the size of the whole callout and lays the shape out in it.
     */
    public void setCalloutSize(Dimension size) {
        setPrefSize(size.width, size.height);
        resize(size);
    }

    public CalloutVertexLocation getLocation() {
        return location.get();
    }

    public void setVertexLocation(Callout.CalloutVertexLocation vertexLocation) {
        location.set(vertexLocation);
    }

    /**
     * The position of the tip along its side, in percent.
     */
    public DoubleProperty getPositionProperty() {
        return position;
    }

    public void setOffset(double percent) {
        position.set(percent);
    }

    public double getPercentWidth() {
        return widthPercent.get();
    }

    public void setPercentWidth(double percent) {
        widthPercent.set(percent);
    }

    public double getPercentHeight() {
        return heightPercent.get();
    }

    public void setPercentHeight(double percent) {
        heightPercent.set(percent);
    }

    public double getWidthPercent() {
        return getPercentWidth();
    }

    public double getHeightPercent() {
        return getPercentHeight();
    }

    /**
     * The start of the tail's base along the body's edge, in percent.
     */
    public DoubleProperty getBase1Property() {
        return base1;
    }

    /**
     * The end of the tail's base along the body's edge, in percent.
     */
    public DoubleProperty getBase2Property() {
        return base2;
    }

    public void setX(double percent) {
        base1.set(percent);
    }

    public void setY(double percent) {
        base2.set(percent);
    }

    public Insets getPaddingInsets() {
        return paddingInsets;
    }

    /**
     * Pads the content of the body.
     */
    public void setPaddingInsets(Insets insets) {
        this.paddingInsets = insets;
        getInnerPane().setPadding(insets);
    }
}

/*
 * Stores the two ends of a connection, each a layout part plus a point, and a connection type
 * string held in a JavaFX property. Setting an end pushes the part and point to every listener
 * registered for that end. Nothing checks whether the value changed, so setting the same end again
 * notifies again.
 */
package com.synezo.evc.gef.viewers.scenarios.models;

import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javafx.beans.property.SimpleStringProperty;

import org.eclipse.gef.geometry.planar.Point;

public class ConnectionModel {

    /**
     * These are the three type values, and the property starts at FREE_CONNECTION, but
     * setConnectionType stores any string it is given.
     */
    public static final String STRAIGHT_CONNECTION = "straightConnection";
    public static final String FREE_CONNECTION = "freeConnection";
    public static final String CURVED_CONNECTION = "curvedConnection";

    LayoutPart<?> sourcePart;
    Point sourcePoint;
    LayoutPart<?> targetPart;
    Point targetPoint;
    /**
     * Listeners run in registration order; one added twice runs twice, and a single remove drops
     * only its first copy.
     */
    List<BiConsumer<LayoutPart<?>,Point>> sourceListeners = new ArrayList<>();
    List<BiConsumer<LayoutPart<?>,Point>> targetListeners = new ArrayList<>();
    private SimpleStringProperty connectionType = new SimpleStringProperty(FREE_CONNECTION);

    public void addSourceListener(BiConsumer<LayoutPart<?>, Point> sourceListener) {
        this.sourceListeners.add(sourceListener);
    }

    public void removeSourceListener(BiConsumer<LayoutPart<?>, Point> sourceListener) {
        this.sourceListeners.remove(sourceListener);
    }

    public void setSource(LayoutPart<?> sourcePart, Point sourcePoint) {
        this.sourcePart = sourcePart;
        this.sourcePoint = sourcePoint;
        sourceListeners.forEach(listener -> listener.accept(this.sourcePart, this.sourcePoint));
    }

    public void addTargetListener(BiConsumer<LayoutPart<?>, Point> targetListener) {
        this.targetListeners.add(targetListener);
    }

    public void removeTargetListener(BiConsumer<LayoutPart<?>, Point> targetListener) {
        this.targetListeners.remove(targetListener);
    }

    public void setTarget(LayoutPart<?> targetPart, Point targetPoint) {
        this.targetPart = targetPart;
        this.targetPoint = targetPoint;
        this.targetListeners.forEach(listener -> listener.accept(this.targetPart, this.targetPoint));
    }

    public void setConnectionType(String type){
        connectionType.set(type);
    }

    /**
     * Returns the live property, so callers can attach listeners or bindings that follow later
     * setConnectionType calls.
     */
    public SimpleStringProperty getConnectionTypeProperty() {
        return connectionType;
    }
}

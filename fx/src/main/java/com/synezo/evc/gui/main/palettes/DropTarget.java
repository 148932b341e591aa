package com.synezo.evc.gui.main.palettes;

import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;

/**
 * A palette area that takes model elements dragged from the canvas. Points are in screen
 * coordinates. A target may hold sub-targets, which get the pointer while it is over them.
 */
public interface DropTarget {

    /**
     * The pointer moved to the point during a drag.
     */
    void onMouse(Point2D screenPosition);

    /**
     * The elements were dropped at the point.
     */
    void onDrop(List<ModelElement> elements, Point2D screenPosition);

    /**
     * The pointer left this target, or the drag ended.
     */
    void onDeactivate();

    default List<DropTarget> getSubTargets() {
        return new ArrayList<>();
    }

    default boolean isAccepting() {
        return true;
    }

    /**
     * True when the target is a node on screen whose bounds hold the point.
     */
    default boolean containsPoint(Point2D screenPosition) {
        if (!(this instanceof Node)) {
            return false;
        }
        Bounds bounds = ((Node) this).localToScreen(((Node) this).getBoundsInLocal());
        return bounds != null && bounds.contains(screenPosition);
    }

    /**
     * Hands the pointer to the sub-targets under it that accept it, deactivates the others, then
     * lets this target follow it.
     */
    default void handleMouse(Point2D screenPosition) {
        for (DropTarget subTarget : getSubTargets()) {
            if (subTarget.containsPoint(screenPosition) && subTarget.isAccepting()) {
                subTarget.handleMouse(screenPosition);
            } else {
                subTarget.deactivate();
            }
        }
        onMouse(screenPosition);
    }

    /**
     * Deactivates the sub-targets, then this target.
     */
    default void deactivate() {
        for (DropTarget subTarget : getSubTargets()) {
            subTarget.deactivate();
        }
        onDeactivate();
    }
}

/*
 * Keeps a mouse-transparent region matched to the visible area of a CoveringScrollCanvas, inside
 * its margin and measured in content units. Listeners on the canvas size, on the visibility of
 * both scroll bars and on their values call updateLayout. updateLayout sizes the region and
 * translates it onto the canvas point (margin, margin) in the region's parent coordinates. The
 * updating flag is shared with the canvas, which sets it through setUpdating while it rebuilds its
 * scroll bars, so layout requests made during that time are dropped.
 */
package com.synezo.evc.gef.viewers.layout;

import javafx.beans.value.ChangeListener;
import javafx.scene.layout.Region;
import javafx.scene.transform.Affine;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;

public class CoveringRegion extends Region {

    private CoveringScrollCanvas canvas;
    private boolean updating = false;

    private ChangeListener<? super Number> sizeListener = (obs, old, value) -> updateLayout();
    private ChangeListener<? super Boolean> visibilityListener = (obs, old, value) -> updateLayout();
    /**
     * Value changes of a hidden bar are ignored; the visibility listener handles the moment a bar
     * appears or disappears.
     */
    private ChangeListener<? super Number> horizontalValueListener = (obs, old, value) -> {
        if (canvas.getHorizontalScrollBar().isVisible()) {
            updateLayout();
        }
    };
    private ChangeListener<? super Number> verticalValueListener = (obs, old, value) -> {
        if (canvas.getVerticalScrollBar().isVisible()) {
            updateLayout();
        }
    };

    public CoveringRegion(CoveringScrollCanvas canvas) {
        this.canvas = canvas;
        getProperties().put(CoveringScrollCanvas.COVERING_KEY, true);
        setMouseTransparent(true);
        registerListeners();
    }

    /**
     * Only swaps the reference, while the listeners stay on whichever canvas they were added to;
     * to move them, call unregisterListeners, then setCanvas, then registerListeners.
     */
    public void setCanvas(CoveringScrollCanvas canvas) {
        this.canvas = canvas;
    }

    public void registerListeners() {
        if (canvas == null) {
            return;
        }
        canvas.widthProperty().addListener(sizeListener);
        canvas.heightProperty().addListener(sizeListener);
        canvas.getHorizontalScrollBar().visibleProperty().addListener(visibilityListener);
        canvas.getVerticalScrollBar().visibleProperty().addListener(visibilityListener);
        canvas.getHorizontalScrollBar().valueProperty().addListener(horizontalValueListener);
        canvas.getVerticalScrollBar().valueProperty().addListener(verticalValueListener);
    }

    public void unregisterListeners() {
        if (canvas == null) {
            return;
        }
        canvas.widthProperty().removeListener(sizeListener);
        canvas.heightProperty().removeListener(sizeListener);
        canvas.getHorizontalScrollBar().visibleProperty().removeListener(visibilityListener);
        canvas.getVerticalScrollBar().visibleProperty().removeListener(visibilityListener);
        canvas.getHorizontalScrollBar().valueProperty().removeListener(horizontalValueListener);
        canvas.getVerticalScrollBar().valueProperty().removeListener(verticalValueListener);
        // With the canvas cleared, later updateLayout and registerListeners calls do nothing until
        // setCanvas sets a new one.
        canvas = null;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * Width and height are the canvas size minus one margin, divided by the content scale: an 800
     * wide canvas with margin 35 at scale 2 gives (800 - 35) / 2 = 382.5.
     */
    public void updateLayout() {
        if (updating || canvas == null) {
            return;
        }
        // Set before any change so that property events fired by the resizing cannot re-enter this
        // method.
        updating = true;
        double scale = canvas.getContentScale();
        setPrefWidth((canvas.getWidth() - canvas.getMargin()) / scale);
        setPrefHeight((canvas.getHeight() - canvas.getMargin()) / scale);
        // The offset goes through scene coordinates, so it holds whatever transforms lie between
        // the canvas and the region's parent; without a parent the translation is removed.
        if (getParent() != null) {
            Point offsetInCanvas = new Point(canvas.getMargin(), canvas.getMargin());
            Point offsetInScene = NodeUtils.localToScene(canvas, offsetInCanvas);
            Point offsetInParent = NodeUtils.sceneToLocal(getParent(), offsetInScene);
            getTransforms().setAll(Affine.translate(offsetInParent.x, offsetInParent.y));
        } else {
            getTransforms().clear();
        }
        updating = false;
    }
}

package com.synezo.evc.gef.viewers.layout.subViewers.widget;

import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;

import javafx.scene.transform.Affine;

/**
 * Canvas that transforms its content so the whole content fits into the view.
 * Scroll offsets are always kept at zero.
 */
public class FitContentViewer extends CoveringScrollCanvas {

    /**
     * Space kept free on each side of the view when fitting content.
     */
    private static final double PADDING = 5d;

    /**
     * The margin is ignored. Fitting uses PADDING only.
     */
    @Override
    public void setMargin(double margin) {
    }

    /**
     * Transforms the content group of the canvas in a way that makes it visible
     * in its entirety.
     */
    public Affine fitContentToView() {
        return fitToView(PADDING);
    }

    @Override
    public void setVerticalScrollOffset(double verticalScrollOffset) {
        // Any requested offset is replaced by zero, so the view never scrolls.
        super.setVerticalScrollOffset(0d);
    }

    @Override
    public void setHorizontalScrollOffset(double horizontalScrollOffset) {
        super.setHorizontalScrollOffset(0d);
    }

}

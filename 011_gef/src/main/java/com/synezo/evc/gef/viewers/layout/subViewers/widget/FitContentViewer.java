package com.synezo.evc.gef.viewers.layout.subViewers.widget;

import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;

import javafx.geometry.Bounds;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Transform;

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
        // Works on a copy. The canvas transform changes only through setContentTransform at the
        // end.
        Affine contentTransform = getContentTransform().clone();
        double currentContentScale = getContentScale();

        double referenceWidth = getWidth() - 2 * PADDING;
        double referenceHeight = getHeight() - 2 * PADDING;
        Bounds contentBounds = getContentGroup().getBoundsInLocal();
        double contentWidth = contentBounds.getWidth();
        double contentHeight = contentBounds.getHeight();
        double horizontalDiff = referenceWidth - contentWidth;
        double verticalDiff = referenceHeight - contentHeight;

        // If any dimension of bounds is bigger than reference bounds
        // change scale so whole bounds width or height could be displayed
        double calculatedScale;
        // Content that does not fit is scaled down to the tighter axis. For example, a 210x110
        // view gives 200x100; 400x100 content gives min(0.5, 1.0) = 0.5. If the view is smaller
        // than twice PADDING, the reference size is negative and this branch is always taken.
        // Math.abs keeps the ratio positive.
        if (horizontalDiff < 0 || verticalDiff < 0) {
            calculatedScale = 1d / currentContentScale
                    * Math.min(Math.abs(referenceWidth / contentWidth),
                            Math.abs(referenceHeight / contentHeight));
            // The total scale never drops below 0.05, even if the content then overflows.
            if (currentContentScale * calculatedScale < .05) {
                calculatedScale = .05 / currentContentScale;
            }
            contentTransform.append(Transform.scale(calculatedScale, calculatedScale));
            currentContentScale *= calculatedScale;
        } else {
            // Content that fits is shown at scale 1 and is never enlarged.
            calculatedScale = 1d / currentContentScale;
            contentTransform.append(Transform.scale(calculatedScale, calculatedScale));
            currentContentScale = 1d;
        }
        double visualMidX = PADDING + referenceWidth / 2d;
        double visualMidY = PADDING + referenceHeight / 2d;
        double contentMidX = contentWidth / 2d + contentBounds.getMinX();
        double contentMidY = contentHeight / 2d + contentBounds.getMinY();
        // The translation is overwritten so the content center lands on the view center. From the
        // example above: tx = 105 - 200 * 0.5 = 5.
        contentTransform.setTx(visualMidX - contentMidX * currentContentScale);
        contentTransform.setTy(visualMidY - contentMidY * currentContentScale);
        setContentTransform(contentTransform);

        return contentTransform;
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

package com.synezo.evc.gef.viewers.expression;

import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;

import javafx.beans.binding.DoubleBinding;
import javafx.scene.layout.HBox;
import javafx.scene.transform.Affine;

public class ExpressionScrollPane extends CoveringScrollCanvas {

    private HBox overlayBox;


    /**
     * Exposes the content transform under the name used for zooming.
     */
    public Affine getZoomTransform() {
        return this.getContentTransform();
    }


    /**
     * The requested offset is ignored, so the vertical offset always stays at 0.
     */
    @Override
    public void setVerticalScrollOffset(final double vOffset) {
        // disable vertical scroll
        super.setVerticalScrollOffset(0.0);

    }




    /**
     * The box must not be null. Each call adds it to the scroll bar group again and rebinds its
     * position.
     */
    public void setOverlayBox(HBox overlayBox) {
        this.overlayBox = overlayBox;
        layoutOverlay();
    }




    /**
     * Sets up the layout of the overlay box and the horizontal scroll bar
     * so that they work together without overlapping.
     * On {@link ExpressionScrollPane}, the {@link #getScrollBarGroup()} is used as the {@link #getOverlayGroup()}.
     */
    private void layoutOverlay() {
        // layout overlay box and scroll bar so that they don't overlap
        DoubleBinding verticalBarWidth = new DoubleBinding() {
            {
                // bind binding to observables
                bind(getVerticalScrollBar().visibleProperty(), getVerticalScrollBar().widthProperty());
            }

            @Override
            protected double computeValue() {
                // compute value depending on observables
                return getVerticalScrollBar().isVisible() ? getVerticalScrollBar().getWidth() : 0;
            }
        };

        // Leaves 80 px right of the bar for the overlay box, which is bound 50 px in from the
        // right edge.
        getHorizontalScrollBar().prefWidthProperty().bind(this.widthProperty().subtract(verticalBarWidth).subtract(80));

        // add overlay box to zoom scroll pane
        getScrollBarGroup().getChildren().add(overlayBox);

        // ensure position in bottom right corner of viewer
        overlayBox.layoutYProperty().bind(this.heightProperty().subtract(getHorizontalScrollBar().heightProperty()).subtract(5));
        overlayBox.layoutXProperty().bind(this.widthProperty().subtract(50));

        // perform layout
        getScrollBarGroup().layout();

    }



    @Override
    protected void updateScrollBars(){
        refreshScrollBars();
    }


    /**
     * The offset is capped at 0, so a positive request is stored as 0.
     */
    @Override
    public void setHorizontalScrollOffset(final double hOffset) {
        // disparable horizontal scroll
        super.setHorizontalScrollOffset(Math.min(hOffset,0));
    }



    public HBox getOverlayBox() {
        return overlayBox;
    }
}

package com.synezo.evc.gui.main.editor.ui.controls.events;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.layout.FlowPane;

/**
 * Flow pane that stretches the last node of every run over the remaining width.
 */
public class StretchLastFlowPane extends FlowPane {

    /**
     * Keeps FlowPane's run computation and alignment offsets. Only the width given to the last
     * node of each run changes.
     */
    protected void layoutChildren() {
        final Insets insets = getInsets();
        final double width = getWidth();
        final double height = getHeight();
        final double top = insets.getTop();
        final double left = insets.getLeft();
        final double bottom = insets.getBottom();
        final double right = insets.getRight();

        final double maxW = width - left - right;
        final double maxH = height - top - bottom;

        // calculate the "runs"
        final List<Run> runs =
                getRuns(getOrientation() == Orientation.HORIZONTAL ? maxW : maxH);

        for (int i = 0, maxRun = runs.size(); i < maxRun; i++) {
            final Run r = runs.get(i);
            final double x = left + computeXOffset(maxW, getOrientation() == Orientation.HORIZONTAL ? r.width :
                    computeContentWidth(runs), getAlignmentInternal().getHpos());
            final double y = top + computeYOffset(maxH, getOrientation() == Orientation.VERTICAL ? r.height :
                    computeContentHeight(runs), getAlignmentInternal().getVpos());

            double layoutSum = 0;

            for (int j = 0; j < r.rects.size(); j++) {
                LayoutRect lr = r.rects.get(j);

                // The last node takes the whole pane width minus the widths of the nodes before
                // it. For example, a 300 wide pane with earlier nodes of 80 and 60 gives the last
                // node 160. Insets are not subtracted here.
                if (j == r.rects.size() - 1) {
                    lr.width = getWidth() - layoutSum;
                } else {
                    layoutSum += lr.width;
                }

                // In horizontal orientation each node gets its own width. In vertical orientation
                // it gets the run's width.
                layoutInArea(lr.node, x + lr.x, y + lr.y,
                        getOrientation() == Orientation.HORIZONTAL ? lr.width :
                                r.width, getOrientation() == Orientation.VERTICAL ? lr.height : r.height,
                        r.baselineOffset,
                        getMargin(lr.node), getColumnHalignmentInternal(),
                        getRowValignmentInternal());
            }
        }
    }

}

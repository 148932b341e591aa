/*
 * Sizes and positions nodes inside a layout area, treating a SelectablePath wrapper as if it were
 * its inner pane. A SelectablePath counts as a wrapper when its outer pane is visible, whether it
 * is used directly or is the single child of a Group. Such a node is measured by its inner pane's
 * bounds. When it sits in a Group, its position is shifted by the gap between the outer and inner
 * pane origins. layoutNode snaps the insets, handles baseline alignment, resizes resizable nodes
 * through computeSize, and then hands off to relocateNode. Implementers supply the scaling,
 * snapping, offset, baseline-reference and sizing rules.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.sun.javafx.geom.Vec2d;

import javafx.geometry.Bounds;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;

public interface LayoutHelper {

    /**
     * Returns the inner pane for a visible wrapper. Any other node is returned unchanged,
     * including a SelectablePath whose outer pane is hidden.
     */
    static public Node unwrapNode(Node node) {
        if (node instanceof SelectablePath) {
            SelectablePath pathNode = (SelectablePath) node;
            if (pathNode.getOuterPane().isVisible()) {
                return pathNode.getInnerPane();
            }
        }

        if (node instanceof Group) {
            if ((((Group) node).getChildren().size() == 1) && (((Group) node).getChildren().get(0) instanceof SelectablePath)) {
                SelectablePath pathNode = (SelectablePath) ((Group) node).getChildren().get(0);

                if (pathNode.getOuterPane().isVisible()) {
                    return pathNode.getInnerPane();
                }
            }
        }

        return node;
    }

    static public Bounds getUnwrappedBounds(Node node) {
        return unwrapNode(node).getLayoutBounds();
    }

    /**
     * Applies only when the wrapper sits in a Group. It adds the outer minimum minus the inner
     * minimum on the chosen axis. For example, outer minX -5 and inner minX 3 lower the value by
     * 8. Any other node leaves the value unchanged.
     */
    static public double adjustForWrapper(Node node, double value, boolean horizontal) {
        if (node instanceof Group) {
            if ((((Group) node).getChildren().size() == 1) && (((Group) node).getChildren().get(0) instanceof SelectablePath)) {
                Bounds nodeBounds, innerBounds;

                SelectablePath pathNode = (SelectablePath) ((Group) node).getChildren().get(0);
                if (pathNode.getOuterPane().isVisible()) {
                    innerBounds = pathNode.getInnerPane().getLayoutBounds();
                    nodeBounds = pathNode.getOuterPane().getLayoutBounds();
                    value += (horizontal ? nodeBounds.getMinX() : nodeBounds.getMinY()) - (horizontal ? innerBounds.getMinX() : innerBounds.getMinY());
                }
            }
        }
        return value;
    }

    default public void layoutNode(final Node node, final double x, final double y,
            final double width, final double height, final double areaBaseline, final Insets insets,
            final boolean fillWidth, final boolean fillHeight, final HPos hAlignment, final VPos vAlignment,
            final boolean isSnapToPixel, final Vec2d tempVec2D) {

        double snappedTopInset, snappedBottomInset, snappedLeftInset, snappedRightInset;
        double areaW, areaH;

        // Null insets are treated as empty.
        final Insets tempInsets = insets != null ? insets : Insets.EMPTY;

        // Scale factors are read from the node only when snapping; otherwise 1 is passed on.
        final double sx = isSnapToPixel ? getScaleX(node) : 1;
        final double sy = isSnapToPixel ? getScaleY(node) : 1;
        snappedTopInset = snapValue(tempInsets.getTop(), isSnapToPixel, sy);
        snappedBottomInset = snapValue(tempInsets.getBottom(), isSnapToPixel, sy);
        snappedLeftInset = snapValue(tempInsets.getLeft(), isSnapToPixel, sx);
        snappedRightInset = snapValue(tempInsets.getRight(), isSnapToPixel, sx);
        if (vAlignment == VPos.BASELINE) {
            // align baselines
            final double baselineOffset = node.getBaselineOffset();
            // A baseline offset equal to the reference marks a node whose baseline is its bottom
            // edge. A resizable node then grows its bottom inset by height minus areaBaseline. For
            // example, height 40 and baseline 30 add 10, so its bottom lands on the baseline.
            if (baselineOffset == getBaselineReference()) {
                if (node.isResizable()) {
                    snappedBottomInset += snapValue(height - areaBaseline, isSnapToPixel, sy);
                } else {
                    snappedTopInset = snapValue(areaBaseline - getUnwrappedBounds(node).getHeight(), isSnapToPixel, sy);
                }
            } else {
                // Aligns the node's own baseline with the area's. For example, area baseline 30
                // and offset 12 give a top inset of 18.
                snappedTopInset = snapValue(areaBaseline - baselineOffset, isSnapToPixel, sy);
            }
        }

        // only resizable nodes are resized; every node is relocated
        if (node.isResizable()) {
            // The space left for the node after the snapped insets on each side.
            areaW = width - snappedLeftInset - snappedRightInset;
            areaH = height - snappedTopInset - snappedBottomInset;

           final Vec2d size = computeSize(node, areaW, areaH, fillWidth, fillHeight, tempVec2D);

           // The computed size is scaled down before resize is called.
           node.resize(scaleValueDown(size.x, isSnapToPixel, sx), scaleValueDown(size.y, isSnapToPixel, sy));
        }

        // The full width and height are passed here; relocateNode subtracts the insets itself.
        relocateNode(node, x, y, width, height, areaBaseline, snappedTopInset, snappedRightInset, snappedBottomInset, snappedLeftInset, hAlignment, vAlignment, isSnapToPixel);
    }

    /**
     * Positions the node inside the area whose origin is (x, y).
     */
    default public void relocateNode(Node node, double x, double y, double areaW, double areaH, double areaBaseline, double snappedTopInset, double snappedRightInset, double snappedBottomInset, double snappedLeftInset, HPos hpos, VPos vpos, boolean isSnapToPixel) {
        double insettedW = areaW - snappedLeftInset - snappedRightInset;
        double nodeW = getUnwrappedBounds(node).getWidth();
        // The horizontal offset is measured inside the inset width, using the unwrapped width of
        // the node.
        double x1 = snappedLeftInset + computeHorizontalOffset(insettedW, nodeW, hpos);

        double y1;
        if (vpos == VPos.BASELINE) {
            // position in area based on baseline
            final double bo = node.getBaselineOffset();
            if (bo == getBaselineReference()) {
                y1 = areaBaseline - getUnwrappedBounds(node).getHeight(); // the node's baseline is its height
            } else {
                y1 = areaBaseline - bo;
            }
        } else {
            // the remaining height that the node could be vertically
            // positioned in
            double insettedH1 = areaH - snappedTopInset - snappedBottomInset;
            // retrieve the position of the node within the remaining height
            double nodeH1 = getUnwrappedBounds(node).getHeight();
            y1 = snappedTopInset + computeVerticalOffset(insettedH1, nodeH1, vpos);
        }
        // The wrapper shift is added while x1 and y1 are still relative to the area, before the
        // area origin (x, y) is added.
        x1 = adjustForWrapper(node, x1, true);
        y1 = adjustForWrapper(node, y1, false);

        x1 = x + x1;
        y1 = y + y1;

        // Only the final absolute position is snapped, using the node's scale.
        if (isSnapToPixel) {
            x1 = scaleValueUp(x1, true, getScaleX(node));
            y1 = scaleValueUp(y1, true, getScaleY(node));
        }

        node.relocate(x1, y1);
    }

    double getScaleX(Node node);

    double getScaleY(Node node);

    double computeVerticalOffset(double freeSpace, double contentSize, VPos vpos);

    double computeHorizontalOffset(double freeSpace, double contentSize, HPos hpos);

    double snapValue(double value, boolean isSnapToPixel, double scaleFactor);

    double scaleValueUp(double value, boolean scaleUp, double scaleFactor);

    double scaleValueDown(double value, boolean scaleUp, double scaleFactor);

    /**
     * The value that getBaselineOffset returns for nodes whose baseline is their height. Both
     * layout methods compare it with ==.
     */
    double getBaselineReference();

    /**
     * The result's x and y are used as the width and height for resizing the node.
     */
    Vec2d computeSize(Node node, double resizeW, double resizeH, boolean fillWidth, boolean fillHeight, Vec2d tempVec2D);
}

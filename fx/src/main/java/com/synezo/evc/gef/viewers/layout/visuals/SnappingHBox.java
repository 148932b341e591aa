package com.synezo.evc.gef.viewers.layout.visuals;

import com.sun.javafx.geom.Vec2d;
import com.sun.javafx.scene.layout.ScaledMath;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.stage.Window;

/**
 * HBox that skips hidden children and groups with nothing visible while laying out, and measures
 * children through LayoutHelper.unwrapNode.
 */
public class SnappingHBox extends HBox implements LayoutHelper
{

    @Override
    protected void layoutChildren()
    {
	final List<Node> managed = getManagedChildren().stream().filter(node -> node.isVisible()
		&& !(node instanceof Group && ((Group) node).getChildren().stream().allMatch(n -> !n.isVisible())))
		.collect(Collectors.toList());
	final Insets insets = getInsets();
	final Pos alignment = getAlignment() != null ? getAlignment() : Pos.TOP_LEFT;
	final HPos hpos = alignment.getHpos();
	final VPos vpos = alignment.getVpos();

	double width = getWidth();
	double height = getHeight();
	double top = snapSpaceY(insets.getTop());
	double left = snapSpaceX(insets.getLeft());
	double bottom = snapSpaceY(insets.getBottom());
	double right = snapSpaceX(insets.getRight());
	double spacing = snapSpaceX(getSpacing());
	boolean fillHeight = isFillHeight() && vpos != VPos.BASELINE;

	// Row 0 holds each managed child's area width, indexed by its position in the managed list.
	// The loop below keeps i in step with that list.
	double[][] actualAreaWidths = getAreaWidths(managed, height, false);
	double prefWidth = adjustAreaWidths(managed, actualAreaWidths, width, height);

	// Example: width 300, insets of 10 each side, prefWidth 200 and CENTER alignment give areaX =
	// 10 + (280 - 200) / 2 = 50.
	double areaX = left + computeXOffset(width - left - right, prefWidth, alignment.getHpos());
	double areaY = top;
	double areaHeight = height - top - bottom;
	// Baseline values are computed only for BASELINE alignment. Otherwise -1 is passed.
	double insideBaseline = vpos == VPos.BASELINE ? getAreaBaselineOffset(managed) : -1;
	for (int i = 0, size = managed.size(); i < size; i++)
	{
	    Node child = managed.get(i);
	    if (!child.isVisible())
	    {
		continue;
	    }
	    // allMatch is true for an empty child list, so an empty Group is skipped too.
	    if (child instanceof Group)
	    {
		Group g = (Group) child;
		if (g.getChildren().stream().allMatch(node -> !node.isVisible()))
		{
		    continue;
		}
	    }
	    Insets margin = getMargin(child);
	    layoutNode(child, areaX, areaY, actualAreaWidths[0][i], areaHeight, insideBaseline, margin, true,
		    fillHeight, hpos, vpos, isSnapToPixel(), null);
	    // A skipped child never reaches this line, so the next child takes its x. prefWidth did not
	    // include the skipped child either when areaX was aligned.
	    areaX += actualAreaWidths[0][i] + spacing;
	}
    }

    /**
     * Sizes come from the node returned by LayoutHelper.unwrapNode instead of the child itself.
     */
    protected double computeChildMinAreaWidth(Node child, double baselineComplement, Insets defaultInsets, double height,
	    boolean isBounded)
    {
	return childAreaSize(this, child, defaultInsets, height, true, -1);
    }

    protected double computeChildPrefAreaWidth(Node child, double baselineComplement, Insets defaultInsets,
	    double height, boolean isBounded)
    {
	return childAreaSize(this, child, defaultInsets, height, true, 0);
    }

    protected double computeChildMaxAreaWidth(Node child, double baselineComplement, Insets defaultInsets, double height,
	    boolean isBounded)
    {
	return childAreaSize(this, child, defaultInsets, height, true, 1);
    }

    protected double computeChildMinAreaHeight(Node child, double width, Insets defaultInsets,
	    double baselineComplement)
    {
	return childAreaSize(this, child, defaultInsets, width, false, -1);
    }

    protected double computeChildPrefAreaHeight(Node child, double width, Insets defaultInsets,
	    double baselineComplement)
    {
	return childAreaSize(this, child, defaultInsets, width, false, 0);
    }

    protected double computeChildMaxAreaHeight(Node child, double width, Insets defaultInsets,
	    double baselineComplement)
    {
	return childAreaSize(this, child, defaultInsets, width, false, 1);
    }

    /**
     * Maps to snapPosition. scaleValueDown maps to snapSize.
     */
    @Override
    public double scaleValueUp(double value, boolean positive, double axisScale)
    {
	return snapPosition(value, positive, axisScale);
    }

    @Override
    public double getScaleY(Node child)
    {
	return getSnapScale(child, false);
    }

    @Override
    public double computeVerticalOffset(double space, double itemHeight, VPos alignment)
    {
	return computeYOffset(space, itemHeight, alignment);
    }

    @Override
    public double computeHorizontalOffset(double space, double itemWidth, HPos alignment)
    {
	return computeXOffset(space, itemWidth, alignment);
    }

    @Override
    public double snapValue(double value, boolean positive, double axisScale)
    {
	return snapSpace(value, positive, axisScale);
    }

    @Override
    public double scaleValueDown(double value, boolean positive, double axisScale)
    {
	return this.snapSize(value, positive, axisScale);
    }

    @Override
    public double getScaleX(Node child)
    {
	return getSnapScale(child, true);
    }

    @Override
    public double getBaselineReference()
    {
	return BASELINE_OFFSET_SAME_AS_HEIGHT;
    }

    @Override
    public Vec2d computeSize(Node node, double axisWidth, double height, boolean snapUp, boolean isWidth, Vec2d tmpVec2d)
    {
	return boundedNodeSizeWithBias(node, axisWidth, height, snapUp, isWidth, tmpVec2d);
    }

    @Override
    protected double computeMinWidth(double height)
    {
	return computeWidth(height, true);
    }

    @Override
    protected double computePrefWidth(double height)
    {
	return computeWidth(height, false);
    }

    @Override
    protected double computeMinHeight(double width)
    {
	return computeHeight(width, true);
    }

    @Override
    protected double computePrefHeight(double width)
    {
	return computeHeight(width, false);
    }

    /**
     * Insets, spacing and the children's min or pref area widths, measured through unwrapNode.
     */
    private double computeWidth(double height, boolean minimum)
    {
	List<Node> managed = getManagedChildren();
	return snappedLeftInset() + Arrays.stream(getAreaWidths(managed, height, minimum)[0]).sum()
		+ Math.max(0, managed.size() - 1) * snapSpaceX(getSpacing()) + snappedRightInset();
    }

    /**
     * Insets and the tallest of the children's min or pref area heights, measured through unwrapNode.
     */
    private double computeHeight(boolean minimum)
    {
	return computeHeight(-1, minimum);
    }

    /**
     * As computeHeight(boolean), with each child measured at its share of the given width when one
     * is given.
     */
    private double computeHeight(double width, boolean minimum)
    {
	List<Node> managed = getManagedChildren();
	double[][] areaWidths = getAreaWidths(managed, -1, false);
	if (width != -1)
	{
	    adjustAreaWidths(managed, areaWidths, width, -1);
	}
	double height = 0;
	for (int i = 0; i < managed.size(); i++)
	{
	    Node child = managed.get(i);
	    double w = width != -1 ? areaWidths[0][i] : -1;
	    height = Math.max(height, minimum ? computeChildMinAreaHeight(child, w, getMargin(child), -1)
		    : computeChildPrefAreaHeight(child, w, getMargin(child), -1));
	}
	return snappedTopInset() + height + snappedBottomInset();
    }

    /**
     * Row 0 holds the children's min or pref area widths; row 1 is scratch space for
     * adjustAreaWidths.
     */
    private double[][] getAreaWidths(List<Node> managed, double height, boolean minimum)
    {
	double[][] widths = new double[2][managed.size()];
	double refHeight = isFillHeight() && height != -1 ? height - snappedTopInset() - snappedBottomInset() : -1;
	for (int i = 0; i < managed.size(); i++)
	{
	    Node child = managed.get(i);
	    widths[0][i] = minimum ? computeChildMinAreaWidth(child, -1, getMargin(child), refHeight, false)
		    : computeChildPrefAreaWidth(child, -1, getMargin(child), refHeight, false);
	}
	return widths;
    }

    /**
     * Grows the children of hgrow ALWAYS, then SOMETIMES, up to their max area widths, or shrinks
     * them all toward their min area widths, so that they fill the width; returns the content width.
     */
    private double adjustAreaWidths(List<Node> managed, double[][] areaWidths, double width, double height)
    {
	Insets insets = getInsets();
	double contentWidth = Arrays.stream(areaWidths[0]).sum() + Math.max(0, managed.size() - 1) * snapSpaceX(getSpacing());
	double extraWidth = width - snapSpaceX(insets.getLeft()) - snapSpaceX(insets.getRight()) - contentWidth;
	double remaining = extraWidth;
	for (Priority priority : new Priority[] { Priority.ALWAYS, Priority.SOMETIMES })
	{
	    for (int i = 0; i < managed.size(); i++)
	    {
		Node child = managed.get(i);
		areaWidths[1][i] = remaining < 0 ? computeChildMinAreaWidth(child, -1, getMargin(child), height, false)
			: getHgrow(child) == priority ? computeChildMaxAreaWidth(child, -1, getMargin(child), height, false) : -1;
	    }
	    remaining = distribute(areaWidths[0], areaWidths[1], remaining);
	}
	return contentWidth + extraWidth - remaining;
    }

    /**
     * The largest top margin plus baseline offset among the children; a child whose baseline is its
     * bottom counts its unwrapped pref height.
     */
    private double getAreaBaselineOffset(List<Node> managed)
    {
	double baseline = 0;
	for (Node child : managed)
	{
	    double offset = child.getBaselineOffset();
	    offset = offset == BASELINE_OFFSET_SAME_AS_HEIGHT ? LayoutHelper.unwrapNode(child).prefHeight(-1) : offset;
	    baseline = Math.max(baseline, snapSpaceY(getMargin(child) != null ? getMargin(child).getTop() : 0) + offset);
	}
	return baseline;
    }

    /**
     * The child's unwrapped min (kind -1), pref (0) or max (1) width or height plus its snapped
     * margins on that axis. The size on the other axis is passed on when the node's size depends on
     * it.
     */
    static double childAreaSize(Region pane, Node child, Insets margin, double otherSize, boolean width, int kind)
    {
	Node node = LayoutHelper.unwrapNode(child);
	Insets m = margin != null ? margin : Insets.EMPTY;
	double alt = otherSize != -1 && node.getContentBias() == (width ? Orientation.VERTICAL : Orientation.HORIZONTAL)
		? otherSize - (width ? m.getTop() + m.getBottom() : m.getLeft() + m.getRight()) : -1;
	if (width)
	{
	    double size = kind < 0 ? node.minWidth(alt) : kind == 0 ? node.prefWidth(alt) : node.maxWidth(alt);
	    return pane.snapSpaceX(m.getLeft()) + pane.snapSizeX(size) + pane.snapSpaceX(m.getRight());
	}
	double size = kind < 0 ? node.minHeight(alt) : kind == 0 ? node.prefHeight(alt) : node.maxHeight(alt);
	return pane.snapSpaceY(m.getTop()) + pane.snapSizeY(size) + pane.snapSpaceY(m.getBottom());
    }

    /**
     * Shares the available space (negative to shrink) among the sizes whose limit is not -1, each
     * up to its limit; returns what is left over.
     */
    static double distribute(double[] sizes, double[] limits, double available)
    {
	int adjusting = (int) Arrays.stream(limits).filter(limit -> limit != -1).count();
	outer: while (Math.abs(available) > 1 && adjusting > 0)
	{
	    double portion = available / adjusting;
	    for (int i = 0; i < sizes.length; i++)
	    {
		if (limits[i] == -1)
		{
		    continue;
		}
		double limit = limits[i] - sizes[i];
		double change = Math.abs(limit) <= Math.abs(portion) ? limit : portion;
		sizes[i] += change;
		available -= change;
		if (Math.abs(available) < 1)
		{
		    break outer;
		}
		if (Math.abs(change) < Math.abs(portion))
		{
		    limits[i] = -1;
		    adjusting--;
		}
	    }
	}
	return available;
    }

    /**
     * The render scale of the node's window on one axis, 1 while the node is not shown.
     */
    static double getSnapScale(Node node, boolean x)
    {
	Window window = node.getScene() != null ? node.getScene().getWindow() : null;
	return window == null ? 1 : x ? window.getRenderScaleX() : window.getRenderScaleY();
    }

    /**
     * A position snapped to the pixel grid of the given scale: rounded when snapping, else as is.
     */
    static double snapPosition(double value, boolean snapToPixel, double snapScale)
    {
	return snapToPixel ? ScaledMath.round(value, snapScale) : value;
    }

    /**
     * A space snapped to the pixel grid of the given scale: rounded when snapping, else as is.
     */
    static double snapSpace(double value, boolean snapToPixel, double snapScale)
    {
	return snapPosition(value, snapToPixel, snapScale);
    }

    /**
     * A size snapped to the pixel grid of the given scale: rounded up when snapping, else as is.
     */
    static double snapSize(double value, boolean snapToPixel, double snapScale)
    {
	return snapToPixel ? ScaledMath.ceil(value, snapScale) : value;
    }

    static double computeXOffset(double width, double contentWidth, HPos hpos)
    {
	return hpos == HPos.RIGHT ? width - contentWidth : hpos == HPos.CENTER ? (width - contentWidth) / 2 : 0;
    }

    static double computeYOffset(double height, double contentHeight, VPos vpos)
    {
	return vpos == VPos.BOTTOM ? height - contentHeight : vpos == VPos.CENTER ? (height - contentHeight) / 2 : 0;
    }

    /**
     * The size of a node laid out in an area: the area's size when filling, else its pref size no
     * larger than the area, bounded by its min and max; the axis that depends on the other is
     * measured last.
     */
    static Vec2d boundedNodeSizeWithBias(Node node, double areaWidth, double areaHeight, boolean fillWidth,
	    boolean fillHeight, Vec2d result)
    {
	Vec2d size = result != null ? result : new Vec2d();
	if (node.getContentBias() == Orientation.VERTICAL)
	{
	    size.y = bounded(node.minHeight(-1), fillHeight ? areaHeight : Math.min(areaHeight, node.prefHeight(-1)),
		    node.maxHeight(-1));
	    size.x = bounded(node.minWidth(size.y), fillWidth ? areaWidth : Math.min(areaWidth, node.prefWidth(size.y)),
		    node.maxWidth(size.y));
	} else
	{
	    size.x = bounded(node.minWidth(-1), fillWidth ? areaWidth : Math.min(areaWidth, node.prefWidth(-1)),
		    node.maxWidth(-1));
	    double w = node.getContentBias() == Orientation.HORIZONTAL ? size.x : -1;
	    size.y = bounded(node.minHeight(w), fillHeight ? areaHeight : Math.min(areaHeight, node.prefHeight(w)),
		    node.maxHeight(w));
	}
	return size;
    }

    private static double bounded(double min, double pref, double max)
    {
	return Math.min(Math.max(pref, min), Math.max(min, max));
    }

}

/*
 * A VBox that stacks its visible children top to bottom, measuring each through
 * LayoutHelper.unwrapNode and snapping through SnappingHBox's static helpers. layoutChildren
 * filters the children, measures their pref area heights at the current width, lets
 * adjustAreaHeights grow or shrink them to fill the height via SnappingHBox.distribute, aligns the
 * stack vertically and lays each child out at the full inside width. The min and pref size
 * computations measure all managed children, hidden ones included.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.sun.javafx.geom.Vec2d;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class SnappingVBox extends VBox implements LayoutHelper
{

    @Override
    protected void layoutChildren()
    {
	// allMatch is true for an empty child list, so a Group with no children is dropped as well;
	// dropped children get no height or spacing in the measurements below.
	final List<Node> managed = getManagedChildren().stream().filter(node -> node.isVisible()
		&& !(node instanceof Group && ((Group) node).getChildren().stream().allMatch(n -> !n.isVisible())))
		.collect(Collectors.toList());
	final Insets insets = getInsets();
	final double width = getWidth();
	final double height = getHeight();
	final double top = snapSpaceY(insets.getTop());
	final double left = snapSpaceX(insets.getLeft());
	final double bottom = snapSpaceY(insets.getBottom());
	final double right = snapSpaceX(insets.getRight());
	double spacing = snapSpaceY(getSpacing());
	Pos alignment = getAlignment() != null ? getAlignment() : Pos.TOP_LEFT;
	HPos hpos = alignment.getHpos();
	VPos vpos = alignment.getVpos();
	final boolean isFillWidth = isFillWidth();
    	double[][] actualAreaHeights = getAreaHeights(managed, width, false);
	// Every child's area spans the whole inside width.
	double contentWidth = width - left - right;

    	// Row 0 is resized in place; the result is the height the stack now occupies, spacing
    	// included.
    	double prefHeight = adjustAreaHeights(managed, actualAreaHeights, height, width);
    	double contentHeight = height - top - bottom;
    	double areaX = left;
    	// Example: content height 200 and prefHeight 150 give an offset of 25 for CENTER and 50
    	// for BOTTOM.
    	double areaY = top + SnappingHBox.computeYOffset(contentHeight, prefHeight, vpos);


    	for (int i = 0, size = managed.size(); i < size; i++)
    	{
    	    Node child = managed.get(i);
    	    if (!child.isVisible())
    	    {
    		continue;
    	    }
	    if (child instanceof Group)
	    {
		Group g = (Group) child;
		if (g.getChildren().stream().allMatch(node -> !node.isVisible()))
		{
		    continue;
		}
	    }
    	    // The child fills its area vertically and fills the width only when fillWidth is on.
    	    layoutNode(child, areaX, areaY, contentWidth, actualAreaHeights[0][i], actualAreaHeights[0][i],
    		    getMargin(child), isFillWidth, true, hpos, vpos, isSnapToPixel(), null);
    	    // A skipped child does not advance areaY, so the next child takes its place.
    	    // prefHeight did not count it either.
    	    areaY += actualAreaHeights[0][i] + spacing;
    	}
    }

    /**
     * The kind -1, 0 or 1 passed to childAreaSize selects min, pref or max; the other size reaches
     * only children whose content bias is on the other axis.
     */
    protected double computeChildMinAreaWidth(Node child, double baselineComplement, Insets defaultInsets, double height,
	    boolean isBounded)
    {
	return SnappingHBox.childAreaSize(this, child, defaultInsets, height, true, -1);
    }

    protected double computeChildPrefAreaWidth(Node child, double baselineComplement, Insets defaultInsets,
	    double height, boolean isBounded)
    {
	return SnappingHBox.childAreaSize(this, child, defaultInsets, height, true, 0);
    }

    protected double computeChildMaxAreaWidth(Node child, double baselineComplement, Insets defaultInsets, double height,
	    boolean isBounded)
    {
	return SnappingHBox.childAreaSize(this, child, defaultInsets, height, true, 1);
    }

    protected double computeChildMinAreaHeight(Node child, double width, Insets defaultInsets,
	    double baselineComplement)
    {
	return SnappingHBox.childAreaSize(this, child, defaultInsets, width, false, -1);
    }

    protected double computeChildPrefAreaHeight(Node child, double width, Insets defaultInsets,
	    double baselineComplement)
    {
	return SnappingHBox.childAreaSize(this, child, defaultInsets, width, false, 0);
    }

    protected double computeChildMaxAreaHeight(Node child, double width, Insets defaultInsets,
	    double baselineComplement)
    {
	return SnappingHBox.childAreaSize(this, child, defaultInsets, width, false, 1);
    }

    /**
     * These LayoutHelper methods delegate to SnappingHBox: scaleValueUp and snapValue round,
     * scaleValueDown rounds up, each at the given axis scale when snapping is requested.
     */
    @Override
    public double scaleValueUp(double value, boolean positive, double axisScale)
    {
	return SnappingHBox.snapPosition(value, positive, axisScale);
    }

    @Override
    public double getScaleY(Node child)
    {
	return SnappingHBox.getSnapScale(child, false);
    }

    @Override
    public double computeVerticalOffset(double space, double itemHeight, VPos alignment)
    {
	return SnappingHBox.computeYOffset(space, itemHeight, alignment);
    }

    @Override
    public double computeHorizontalOffset(double space, double itemWidth, HPos alignment)
    {
	return SnappingHBox.computeXOffset(space, itemWidth, alignment);
    }

    @Override
    public double snapValue(double value, boolean positive, double axisScale)
    {
	return SnappingHBox.snapSpace(value, positive, axisScale);
    }

    @Override
    public double scaleValueDown(double value, boolean positive, double axisScale)
    {
	return SnappingHBox.snapSize(value, positive, axisScale);
    }

    @Override
    public double getScaleX(Node child)
    {
	return SnappingHBox.getSnapScale(child, true);
    }

    @Override
    public double getBaselineReference()
    {
	return BASELINE_OFFSET_SAME_AS_HEIGHT;
    }

    @Override
    public Vec2d computeSize(Node node, double axisWidth, double height, boolean snapUp, boolean isWidth, Vec2d tmpVec2d)
    {
	return SnappingHBox.boundedNodeSizeWithBias(node, axisWidth, height, snapUp, isWidth, tmpVec2d);
    }

    @Override
    protected double computeMinWidth(double height)
    {
	// The height argument is ignored.
	return computeWidth(true);
    }

    @Override
    protected double computePrefWidth(double height)
    {
	return computeWidth(false);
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
     * Insets and the widest of the children's min or pref area widths, measured through unwrapNode.
     */
    private double computeWidth(boolean minimum)
    {
	// Example: children 40 and 60 wide with insets of 5 each side give 70.
	double width = 0;
	for (Node child : getManagedChildren())
	{
	    width = Math.max(width, minimum ? computeChildMinAreaWidth(child, -1, getMargin(child), -1, false)
		    : computeChildPrefAreaWidth(child, -1, getMargin(child), -1, false));
	}
	return snappedLeftInset() + width + snappedRightInset();
    }

    /**
     * Insets, spacing and the children's min or pref area heights, measured through unwrapNode.
     */
    private double computeHeight(double width, boolean minimum)
    {
	List<Node> managed = getManagedChildren();
	// Example: heights 20, 30 and 10 with spacing 4 give 60 + 2 × 4 = 68 plus insets; with no
	// children only the insets remain.
	return snappedTopInset() + Arrays.stream(getAreaHeights(managed, width, minimum)[0]).sum()
		+ Math.max(0, managed.size() - 1) * snapSpaceY(getSpacing()) + snappedBottomInset();
    }

    /**
     * Row 0 holds the children's min or pref area heights; row 1 is scratch space for
     * adjustAreaHeights.
     */
    private double[][] getAreaHeights(List<Node> managed, double width, boolean minimum)
    {
	double[][] heights = new double[2][managed.size()];
	// Children are measured at the inside width only with fillWidth on and a width given;
	// otherwise -1 lets them use their own preference.
	double refWidth = isFillWidth() && width != -1 ? width - snappedLeftInset() - snappedRightInset() : -1;
	for (int i = 0; i < managed.size(); i++)
	{
	    Node child = managed.get(i);
	    heights[0][i] = minimum ? computeChildMinAreaHeight(child, refWidth, getMargin(child), -1)
		    : computeChildPrefAreaHeight(child, refWidth, getMargin(child), -1);
	}
	return heights;
    }

    /**
     * Grows the children of vgrow ALWAYS, then SOMETIMES, up to their max area heights, or shrinks
     * them all toward their min area heights, so that they fill the height; returns the content
     * height.
     */
    private double adjustAreaHeights(List<Node> managed, double[][] areaHeights, double height, double width)
    {
	Insets insets = getInsets();
	double contentHeight = Arrays.stream(areaHeights[0]).sum() + Math.max(0, managed.size() - 1) * snapSpaceY(getSpacing());
	// Positive extraHeight grows children, negative shrinks them.
	double extraHeight = height - snapSpaceY(insets.getTop()) - snapSpaceY(insets.getBottom()) - contentHeight;
	double remaining = extraHeight;
	double refWidth = isFillWidth() && width != -1 ? width - snappedLeftInset() - snappedRightInset() : -1;
	for (Priority priority : new Priority[] { Priority.ALWAYS, Priority.SOMETIMES })
	{
	    for (int i = 0; i < managed.size(); i++)
	    {
		Node child = managed.get(i);
		// While space is short every child gets its min area height as limit, whatever its
		// priority; otherwise only children of the current priority get their max, and -1 leaves
		// the rest unchanged.
		areaHeights[1][i] = remaining < 0 ? computeChildMinAreaHeight(child, refWidth, getMargin(child), -1)
			: getVgrow(child) == priority ? computeChildMaxAreaHeight(child, refWidth, getMargin(child), -1) : -1;
	    }
	    // Example: 30 to share between ALWAYS children with 10 and 50 of room: each is offered 15,
	    // the first takes 10 and drops out, the second takes 15 and then the last 5, ending +10
	    // and +20.
	    remaining = SnappingHBox.distribute(areaHeights[0], areaHeights[1], remaining);
	}
	// Adds only what was handed out: with no growable children remaining equals extraHeight and
	// the content height is unchanged.
	return contentHeight + extraHeight - remaining;
    }

}

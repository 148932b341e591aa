package com.synezo.evc.gef.viewers.layout.visuals;

import com.sun.javafx.geom.Vec2d;

import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

/**
 * HBox that skips hidden children and groups with nothing visible while laying out, and measures
 * children through LayoutHelper.unwrapNode.
 */
public class SnappingHBox extends HBox implements LayoutHelper
{

    @Override
    protected void layoutChildren()
    {
	final List<Node> managed = getManagedChildren();
	final Insets insets = getInsets();
	final Pos alignment = getAlignmentInternal();
	final HPos hpos = alignment.getHpos();
	final VPos vpos = alignment.getVpos();

	double width = getWidth();
	double height = getHeight();
	double top = snapSpaceY(insets.getTop());
	double left = snapSpaceX(insets.getLeft());
	double bottom = snapSpaceY(insets.getBottom());
	double right = snapSpaceX(insets.getRight());
	double spacing = snapSpaceX(getSpacing());
	boolean fillHeight = shouldFillHeight();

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
	double baselineMax = vpos == VPos.BASELINE ? getMinBaselineComplement() : -1;
	double insideBaseline = vpos == VPos.BASELINE
		? getAreaBaselineOffset(managed, marginAccessor, i -> actualAreaWidths[0][i], areaHeight, fillHeight,
			baselineMax)
		: -1;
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
		    fillHeight, hpos, vpos, isSnapToPixel(), TEMP_VEC2D);
	    // A skipped child never reaches this line, so the next child takes its x. prefWidth still
	    // included the skipped child when areaX was aligned.
	    areaX += actualAreaWidths[0][i] + spacing;
	}
    }

    /**
     * Sizes come from the node returned by LayoutHelper.unwrapNode instead of the child itself.
     */
    @Override
    protected double computeChildMinAreaWidth(Node child, double baselineComplement, Insets defaultInsets, double height,
	    boolean isBounded)
    {
	return super.computeChildMinAreaWidth(LayoutHelper.unwrapNode(child), baselineComplement, defaultInsets, height,
		isBounded);
    }

    @Override
    protected double computeChildPrefAreaWidth(Node child, double baselineComplement, Insets defaultInsets,
	    double height, boolean isBounded)
    {
	return super.computeChildPrefAreaWidth(LayoutHelper.unwrapNode(child), baselineComplement, defaultInsets, height,
		isBounded);
    }

    @Override
    protected double computeChildMaxAreaWidth(Node child, double baselineComplement, Insets defaultInsets, double height,
	    boolean isBounded)
    {
	return super.computeChildMaxAreaWidth(LayoutHelper.unwrapNode(child), baselineComplement, defaultInsets, height,
		isBounded);
    }

    @Override
    protected double computeChildMinAreaHeight(Node child, double width, Insets defaultInsets,
	    double baselineComplement)
    {
	return super.computeChildMinAreaHeight(LayoutHelper.unwrapNode(child), width, defaultInsets, baselineComplement);
    }

    @Override
    protected double computeChildPrefAreaHeight(Node child, double width, Insets defaultInsets,
	    double baselineComplement)
    {
	return super.computeChildPrefAreaHeight(LayoutHelper.unwrapNode(child), width, defaultInsets, baselineComplement);
    }

    @Override
    protected double computeChildMaxAreaHeight(Node child, double width, Insets defaultInsets,
	    double baselineComplement)
    {
	return super.computeChildMaxAreaHeight(LayoutHelper.unwrapNode(child), width, defaultInsets, baselineComplement);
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
	return getSnapScaleY(child);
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
	return getSnapScaleX(child);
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

}

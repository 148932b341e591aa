package com.synezo.evc.gef.viewers.layout.visuals;

import com.sun.javafx.geom.Vec2d;

import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

/**
 * VBox that skips hidden children and groups with nothing visible while laying out, and measures
 * children through LayoutHelper.unwrapNode.
 */
public class SnappingVBox extends VBox implements LayoutHelper
{

    @Override
    protected void layoutChildren()
    {
	final List<Node> managed = getManagedChildren();
	final Insets insets = getInsets();
	final double width = getWidth();
	final double height = getHeight();
	final double top = snapSpaceY(insets.getTop());
	final double left = snapSpaceX(insets.getLeft());
	final double bottom = snapSpaceY(insets.getBottom());
	final double right = snapSpaceX(insets.getRight());
	double spacing = snapSpaceY(getSpacing());
	HPos hpos = getAlignmentInternal().getHpos();
	VPos vpos = getAlignmentInternal().getVpos();
	final boolean isFillWidth = isFillWidth();
    	// Row 0 holds each managed child's area height, indexed by its position in the managed
    	// list.
    	double[][] actualAreaHeights = getAreaHeights(managed, width, false);
	double contentWidth = width - left - right;

    	double prefHeight = adjustAreaHeights(managed, actualAreaHeights, height, width);
    	double contentHeight = height - top - bottom;
    	// Every child starts at the left inset. Horizontal alignment is applied by layoutNode
    	// inside contentWidth using hpos.
    	double areaX = left;
    	// Example: height 400, insets of 10 top and bottom, prefHeight 180 and CENTER alignment
    	// give areaY = 10 + (380 - 180) / 2 = 110.
    	double areaY = top + computeYOffset(contentHeight, prefHeight, vpos);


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
		// An empty Group also matches, because allMatch on an empty list is true.
		if (g.getChildren().stream().allMatch(node -> !node.isVisible()))
		{
		    continue;
		}
	    }
    	    layoutNode(child, areaX, areaY, contentWidth, actualAreaHeights[0][i], actualAreaHeights[0][i],
    		    getMargin(child), isFillWidth, true, hpos, vpos, isSnapToPixel(), TEMP_VEC2D);
    	    // A skipped child does not advance areaY, so the next child takes its place.
    	    // prefHeight still counted it.
    	    areaY += actualAreaHeights[0][i] + spacing;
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

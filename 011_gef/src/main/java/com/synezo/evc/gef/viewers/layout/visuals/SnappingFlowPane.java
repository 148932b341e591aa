package com.synezo.evc.gef.viewers.layout.visuals;

import com.sun.javafx.geom.Vec2d;

import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.FlowPane;

/**
 * FlowPane whose layout skips hidden children and groups with nothing visible. Child sizes are
 * measured through LayoutHelper.unwrapNode.
 */
public class SnappingFlowPane extends FlowPane implements LayoutHelper
{
    public SnappingFlowPane(Orientation orientation)
    {
        super(orientation);
    }

    @Override
    protected void layoutChildren()
    {
	final Insets insets = getInsets();
	final double width   = getWidth();
	final double height  = getHeight();
	final double top     = insets.getTop();
	final double left    = insets.getLeft();
	final double bottom  = insets.getBottom();

	// Example: width 200 with left and right insets of 10 gives insideWidth 180. In horizontal
	// flow that becomes the maximum run length.
	final double insideWidth  = width - left - insets.getRight();
	final double insideHeight = height - top - bottom;

	final double maxRunSize  = (getOrientation() == Orientation.HORIZONTAL) ? insideWidth : insideHeight;
	// Runs are built before any visibility check, so a child skipped below still keeps the slot
	// its run gave it.
	final List<Run> runs = getRuns(maxRunSize);
	final int numRuns = runs.size();
	for (int i = 0; i < numRuns; i++)
	{
	    final Run run = runs.get(i);

	    // In horizontal flow each run is aligned by its own width. The vertical offset uses the
	    // height of all runs together, so the block of rows moves as one.
	    final double runHPos = left + computeXOffset(insideWidth,
                                                         (getOrientation() == Orientation.HORIZONTAL) ?
                                                             run.width : computeContentWidth(runs), getAlignmentInternal().getHpos());
	    final double runVPos = top + computeYOffset(insideHeight,
                                                        (getOrientation() == Orientation.VERTICAL) ?
                                                            run.height : computeContentHeight(runs), getAlignmentInternal().getVpos());

	    for (int j = 0; j < run.rects.size(); j++)
	    {
		final LayoutRect rect = run.rects.get(j);
		final Node n = rect.node;
		// Hidden nodes are not laid out. They keep their old position and size.
		if (n == null || !n.isVisible())
		{
		    continue;
		}
		if (n instanceof Group)
		{
		    Group g = (Group) n;
		    // allMatch is true for an empty child list, so a Group with no children is skipped as
		    // well.
		    if (g.getChildren().stream().allMatch(node -> !node.isVisible()))
		    {
			continue;
		    }
		}
		final double rectHPos = runHPos + rect.x;
		final double rectVPos = runVPos + rect.y;

		// In horizontal flow the cross size is the run's height. In vertical flow it is the run's
		// width.
		layoutNode(rect.node, rectHPos, rectVPos,
			(getOrientation() == Orientation.HORIZONTAL) ? rect.width : run.width,
			(getOrientation() == Orientation.VERTICAL) ? rect.height : run.height,
			run.baselineOffset, getMargin(rect.node), true, true,
			getColumnHalignmentInternal(), getRowValignmentInternal(), isSnapToPixel(), TEMP_VEC2D);
	    }

	}
    }

    /**
     * True only when the child is both managed and visible.
     */
    protected boolean needsComputeRunForChild(Node node)
    {
	if (node.isManaged() && node.isVisible())
	{
	    return true;
	} else
	{
	    return false;
	}
    }

    @Override
    protected double computeChildMinAreaWidth(Node child, double baselineComplement, Insets defaultInsets, double height,
	    boolean isBounded)
    {
	// Each min, pref and max measurement goes to the node returned by LayoutHelper.unwrapNode
	// instead of the child as given.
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
     * The LayoutHelper methods below expose Region's protected snapping, offset and sizing helpers
     * to callers outside the pane.
     */
    @Override
    public double getScaleX(Node child)
    {
	return this.getSnapScaleX(child);
    }

    @Override
    public double getScaleY(Node child)
    {
	return this.getSnapScaleX(child);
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

    /**
     * scaleValueUp maps to snapPosition and scaleValueDown maps to snapSize. The names do not
     * follow the Region methods they call.
     */
    @Override
    public double scaleValueUp(double value, boolean positive, double axisScale)
    {
	return snapPosition(value, positive, axisScale);
    }

    @Override
    public double scaleValueDown(double value, boolean positive, double axisScale)
    {
	return this.snapSize(value, positive, axisScale);
    }

    @Override
    public double getBaselineReference()
    {
	// Tells callers that a baseline offset equal to the height is in use.
	return BASELINE_OFFSET_SAME_AS_HEIGHT;
    }

    @Override
    public Vec2d computeSize(Node node, double axisWidth, double height, boolean snapUp, boolean isWidth, Vec2d tmpVec2d)
    {
	return boundedNodeSizeWithBias(node, axisWidth, height, snapUp, isWidth, tmpVec2d);
    }

}

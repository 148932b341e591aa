/*
 * A FlowPane that wraps its children into runs with its own run building, measuring each child
 * through LayoutHelper.unwrapNode and snapping through SnappingHBox's static helpers. getRuns
 * turns the children's pref area sizes into runs with content-relative positions; layoutChildren
 * builds runs for the inside length, aligns them and lays out each child in its rect, while
 * computePrefWidth and computePrefHeight build runs for the pref wrap length or the given size.
 * Hidden children take no place in a run, but a visible Group whose children are all hidden keeps
 * its place and is just not laid out.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.sun.javafx.geom.Vec2d;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.FlowPane;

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

	final double insideWidth  = width - left - insets.getRight();
	final double insideHeight = height - top - bottom;

	// Runs are limited by the inside width when horizontal and by the inside height when vertical.
	final double maxRunSize  = (getOrientation() == Orientation.HORIZONTAL) ? insideWidth : insideHeight;
	final List<Run> runs = getRuns(maxRunSize);
	final int numRuns = runs.size();
	for (int i = 0; i < numRuns; i++)
	{
	    final Run run = runs.get(i);

	    // Horizontal runs are each aligned by their own width, while vertical runs move together
	    // by the total content width; example: inside width 100, run width 60 and CENTER give an
	    // offset of 20.
	    final double runHPos = left + SnappingHBox.computeXOffset(insideWidth,
                                                         (getOrientation() == Orientation.HORIZONTAL) ?
                                                             run.width : computeContentWidth(runs), getAlignmentInternal().getHpos());
	    final double runVPos = top + SnappingHBox.computeYOffset(insideHeight,
                                                        (getOrientation() == Orientation.VERTICAL) ?
                                                            run.height : computeContentHeight(runs), getAlignmentInternal().getVpos());

	    for (int j = 0; j < run.rects.size(); j++)
	    {
		final LayoutRect rect = run.rects.get(j);
		final Node n = rect.node;
		if (n == null || !n.isVisible())
		{
		    continue;
		}
		// allMatch is true for an empty child list, so a Group with no children is skipped too;
		// either way its slot stays empty and later children do not move up.
		if (n instanceof Group)
		{
		    Group g = (Group) n;
		    if (g.getChildren().stream().allMatch(node -> !node.isVisible()))
		    {
			continue;
		    }
		}
		final double rectHPos = runHPos + rect.x;
		final double rectVPos = runVPos + rect.y;

		// In a horizontal run each child gets its own width and the run's height; in a vertical
		// run the run's width and its own height.
		layoutNode(rect.node, rectHPos, rectVPos,
			(getOrientation() == Orientation.HORIZONTAL) ? rect.width : run.width,
			(getOrientation() == Orientation.VERTICAL) ? rect.height : run.height,
			run.baselineOffset, getMargin(rect.node), true, true,
			getColumnHalignmentInternal(), getRowValignmentInternal(), isSnapToPixel(), null);
	    }

	}
    }

    /**
     * Only managed, visible children take part in runs and sizing.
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

    /**
     * The baselineComplement and isBounded arguments are not used; childAreaSize kind -1, 0 and 1
     * select min, pref and max.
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
     * Each of these LayoutHelper methods delegates to SnappingHBox; scales come from the window's
     * render scale, 1 while the node has no window.
     */
    @Override
    public double getScaleX(Node child)
    {
	return SnappingHBox.getSnapScale(child, true);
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
    public double scaleValueUp(double value, boolean positive, double axisScale)
    {
	return SnappingHBox.snapPosition(value, positive, axisScale);
    }

    @Override
    public double scaleValueDown(double value, boolean positive, double axisScale)
    {
	return SnappingHBox.snapSize(value, positive, axisScale);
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
    protected double computePrefWidth(double forHeight)
    {
	final Insets insets = getInsets();
	if (getOrientation() == Orientation.HORIZONTAL)
	{
	    double contentWidth = computeContentWidth(getRuns(getPrefWrapLength()));
	    // Horizontal pref width is at least the pref wrap length: wrap length 400 with runs 250
	    // wide still gives 400 plus insets.
	    return insets.getLeft() + snapSizeX(Math.max(getPrefWrapLength(), contentWidth)) + insets.getRight();
	}
	// A forHeight of -1 means no height was given, so columns wrap at the pref wrap length
	// instead.
	double maxRunHeight = forHeight != -1 ? forHeight - insets.getTop() - insets.getBottom() : getPrefWrapLength();
	return insets.getLeft() + computeContentWidth(getRuns(maxRunHeight)) + insets.getRight();
    }

    @Override
    protected double computePrefHeight(double forWidth)
    {
	final Insets insets = getInsets();
	if (getOrientation() == Orientation.VERTICAL)
	{
	    double contentHeight = computeContentHeight(getRuns(getPrefWrapLength()));
	    return insets.getTop() + snapSizeY(Math.max(getPrefWrapLength(), contentHeight)) + insets.getBottom();
	}
	// Likewise rows wrap at the given width less insets, or at the pref wrap length when forWidth
	// is -1.
	double maxRunWidth = forWidth != -1 ? forWidth - insets.getLeft() - insets.getRight() : getPrefWrapLength();
	return insets.getTop() + computeContentHeight(getRuns(maxRunWidth)) + insets.getBottom();
    }

    /**
     * A child's place in its run, and its pref area size measured through unwrapNode.
     */
    private static class LayoutRect
    {
	/**
	 * x and y start relative to the run, then getRuns shifts them across by the earlier runs, so
	 * layoutChildren only adds the alignment offset.
	 */
	Node node;
	double x, y, width, height;
    }

    private static class Run
    {
	final List<LayoutRect> rects = new ArrayList<>();
	/**
	 * width and height are the run's extents; baselineOffset is the largest top margin plus
	 * baseline for horizontal runs and the run height for vertical ones.
	 */
	double width, height, baselineOffset;
    }

    /**
     * Fills runs of children (those needsComputeRunForChild accepts) no longer than maxRunLength,
     * each child placed after the previous one and each run after the previous one.
     */
    private List<Run> getRuns(double maxRunLength)
    {
	final boolean horizontal = getOrientation() == Orientation.HORIZONTAL;
	final double gap = horizontal ? snapSpaceX(getHgap()) : snapSpaceY(getVgap());
	final List<Run> runs = new ArrayList<>();
	Run run = new Run();
	double runLength = 0;
	for (Node child : getChildren())
	{
	    if (!needsComputeRunForChild(child))
	    {
		continue;
	    }
	    LayoutRect rect = new LayoutRect();
	    rect.node = child;
	    rect.width = computeChildPrefAreaWidth(child, -1, getMargin(child), -1, false);
	    rect.height = computeChildPrefAreaHeight(child, -1, getMargin(child), -1);
	    double length = horizontal ? rect.width : rect.height;
	    // Example: max 100, gap 10, widths 40, 40, 30: the second child fits at 50 (runLength
	    // 100), the third would reach 130 and opens a new run; the runLength > 0 test keeps an
	    // oversized child in the run it opens instead of leaving an empty run.
	    if (runLength + length > maxRunLength && runLength > 0)
	    {
		runs.add(run);
		run = new Run();
		runLength = 0;
	    }
	    rect.x = horizontal ? runLength : 0;
	    rect.y = horizontal ? 0 : runLength;
	    // runLength keeps the trailing gap, so the next overflow test counts the gap before the
	    // next child.
	    runLength += length + gap;
	    run.rects.add(rect);
	}
	// The last run is always added, so with no children the list holds one empty run and the
	// content sizes come out 0.
	runs.add(run);
	double runOffset = 0;
	for (Run r : runs)
	{
	    for (LayoutRect rect : r.rects)
	    {
		// Horizontal run width is assigned, not maximised, since each later rect sits further
		// along and the last one ends the run.
		r.width = horizontal ? rect.x + rect.width : Math.max(r.width, rect.width);
		r.height = horizontal ? Math.max(r.height, rect.height) : rect.y + rect.height;
		double offset = rect.node.getBaselineOffset();
		offset = offset == BASELINE_OFFSET_SAME_AS_HEIGHT ? LayoutHelper.unwrapNode(rect.node).prefHeight(-1) : offset;
		r.baselineOffset = horizontal ? Math.max(r.baselineOffset, (getMargin(rect.node) != null ? getMargin(rect.node).getTop() : 0) + offset) : 0;
	    }
	    for (LayoutRect rect : r.rects)
	    {
		rect.x += horizontal ? 0 : runOffset;
		rect.y += horizontal ? runOffset : 0;
	    }
	    r.baselineOffset = horizontal ? r.baselineOffset : r.height;
	    // Example: horizontal runs 20 and 30 high with vgap 5 put the second run's rects at y 25.
	    runOffset += horizontal ? r.height + snapSpaceY(getVgap()) : r.width + snapSpaceX(getHgap());
	}
	return runs;
    }

    private double computeContentWidth(List<Run> runs)
    {
	// Horizontal: the widest run; vertical: run widths plus one hgap between each pair, e.g.
	// widths 20, 30, 25 and hgap 5 give 85.
	double width = getOrientation() == Orientation.HORIZONTAL ? 0 : (runs.size() - 1) * snapSpaceX(getHgap());
	for (Run run : runs)
	{
	    width = getOrientation() == Orientation.HORIZONTAL ? Math.max(width, run.width) : width + run.width;
	}
	return width;
    }

    private double computeContentHeight(List<Run> runs)
    {
	double height = getOrientation() == Orientation.VERTICAL ? 0 : (runs.size() - 1) * snapSpaceY(getVgap());
	for (Run run : runs)
	{
	    height = getOrientation() == Orientation.VERTICAL ? Math.max(height, run.height) : height + run.height;
	}
	return height;
    }

    private Pos getAlignmentInternal()
    {
	// Null alignment properties fall back to TOP_LEFT, LEFT and CENTER below.
	return getAlignment() != null ? getAlignment() : Pos.TOP_LEFT;
    }

    private HPos getColumnHalignmentInternal()
    {
	return getColumnHalignment() != null ? getColumnHalignment() : HPos.LEFT;
    }

    private VPos getRowValignmentInternal()
    {
	return getRowValignment() != null ? getRowValignment() : VPos.CENTER;
    }

}

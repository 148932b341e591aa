/*
 * Fills a tooltip-colored rectangle whose top-right corner is cut diagonally, then outlines it
 * with a small triangular flap drawn at that cut. The flap's size comes from cornerSize, which the
 * constructor sets from defaultCornerSize.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class FoldedCornerFigure extends Figure {
	
	/**
	 * This is read only by the constructor, so changing it affects only figures built afterwards.
	 */
	protected static int defaultCornerSize = 10;
	private int cornerSize;
	
	public FoldedCornerFigure() {
		super();
		setBackgroundColor(ColorConstants.tooltipBackground);
		setForegroundColor(ColorConstants.tooltipForeground);
		setCornerSize(defaultCornerSize);
	}
	
	public int getCornerSize() {
		return cornerSize;
	}
	
	protected void paintFigure(Graphics graphics) {
		Rectangle r = getBounds().getCopy();
		// Drawing shifts to the figure's location so the point lists can use 0,0 as the top-left.
		// The shift is reversed at the end; without that, later painting on the same Graphics
		// would be offset.
		graphics.translate(getLocation());
		
		/* Paint the tooltip background */
		PointList corner = new PointList();
		// Example with width 100, height 40 and corner 10: the fill runs (0,0), (90,0), (99,10),
		// (99,39), (0,39), which leaves the corner triangle unfilled.
		corner.addPoint(0, 0);
		corner.addPoint(r.width - cornerSize, 0);
		corner.addPoint(r.width - 1, cornerSize);
		corner.addPoint(r.width - 1, r.height - 1);
		corner.addPoint(0, r.height - 1);
		graphics.fillPolygon(corner);
		
		/* Paint the border with the folded corner */
		PointList border = new PointList();
		// With the same numbers, the outline first traces the flap (89,0), (89,10), (99,10) and
		// back to (89,0). It then runs around the edge to (99,10), and drawPolygon's closing
		// segment back to (89,0) draws the diagonal.
		border.addPoint(r.width - cornerSize - 1, 0);
		border.addPoint(r.width - cornerSize - 1, cornerSize);
		border.addPoint(r.width - 1, cornerSize);
		border.addPoint(r.width - cornerSize - 1, 0);
		border.addPoint(0, 0);
		border.addPoint(0, r.height - 1);
		border.addPoint(r.width - 1, r.height - 1);
		border.addPoint(r.width - 1, cornerSize);
		graphics.drawPolygon(border);
		
		/* Reset the initial graphics state */	
		graphics.translate(getLocation().getNegated());
	}
	
	public void setCornerSize(int cornerSize) {
		this.cornerSize = cornerSize;
	}
}

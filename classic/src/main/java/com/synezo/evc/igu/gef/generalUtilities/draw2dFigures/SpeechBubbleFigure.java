/*
 * Tooltip-coloured figure drawn as a rectangle whose top-right corner is folded down by cornerSize
 * pixels, which defaults to 10. paintFigure fills the shape, then draws the outline and the fold.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class SpeechBubbleFigure extends Figure {

	protected static int defaultCornerSize = 10;
	
	private int cornerSize;
	
	public SpeechBubbleFigure() {
		super();
		setBackgroundColor(ColorConstants.tooltipBackground);
		setForegroundColor(ColorConstants.tooltipForeground);
		setCornerSize(defaultCornerSize);
	}
	
	public int getCornerSize() {
		return cornerSize;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		Rectangle r = getBounds().getCopy();
		// Translating to the figure's location lets the polygon points be given relative to its
		// top-left corner; the translate is undone at the end.
		graphics.translate(getLocation());


		// With width 100, height 50 and corner 10 the fill is (0,0), (90,0), (99,10), (99,49),
		// (0,49): a rectangle with the top-right corner cut off diagonally.
		PointList pl = new PointList();
		pl.addPoint(0, 0);
		pl.addPoint(r.width - cornerSize, 0);
		pl.addPoint(r.width-1, cornerSize);
		pl.addPoint(r.width-1, r.height-1);
		pl.addPoint(0, r.height-1);

		
		// Fill tooltip ---------------------------------------------------------
		graphics.fillPolygon(pl);
		// ----------------------------------------------------------------------
		
		
		pl = new PointList();
		// The border first traces the fold triangle, with the same example giving (89,0), (89,10),
		// (99,10), back to (89,0). It then runs around the left, bottom and right edges to
		// (99,10).
		pl.addPoint(r.width-cornerSize-1, 0);
		pl.addPoint(r.width-cornerSize-1, cornerSize);
		pl.addPoint(r.width-1, cornerSize);
		pl.addPoint(r.width-cornerSize-1, 0);
		pl.addPoint(0, 0);
		pl.addPoint(0, r.height - 1);
		pl.addPoint(r.width-1, r.height-1);
		pl.addPoint(r.width-1, cornerSize);
		
		// Draw borders ---------------------------------------------------------
		// --> drawPolygon
		graphics.drawPolygon(pl);
		// ----------------------------------------------------------------------
		


		
		graphics.translate(getLocation().getNegated());
	}
	
	public void setCornerSize(int size) {
		this.cornerSize = size;
	}

}

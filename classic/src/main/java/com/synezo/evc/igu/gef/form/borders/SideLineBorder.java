/*
 * Side border that paints each visible side as a straight polyline at twice its stored width, over
 * the rectangle given by the figure and the insets. The point lists are indexed like the side
 * constants, so each entry is drawn with that side's color, style and width. Both constructors set
 * the line style to STYLE_NONE.
 */
package com.synezo.evc.igu.gef.form.borders;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class SideLineBorder extends AbstractSideBorder {

	public SideLineBorder() {
		super(0, 0, 0, 0);
		
		lineStyle = STYLE_NONE;
	}
	
	public SideLineBorder(int top, int left, int bottom, int right ) {
		super(top, left, bottom, right);
		
		lineStyle = STYLE_NONE;
	}

	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		tempRect.setBounds(getPaintRectangle(figure, insets));
		
		// Draw lines around sides
		Point tr = new Point(tempRect.x + tempRect.width, tempRect.y);
		Point br = new Point(tempRect.x + tempRect.width, tempRect.y + tempRect.height);
		Point bl = new Point(tempRect.x, tempRect.y + tempRect.height);
		Point tl = new Point(tempRect.x, tempRect.y);
		
		PointList topHalf = new PointList();
		// The vertical runs are shortened by the top and bottom widths; a hidden side reports 0
		// and leaves the run at full length.
		topHalf.addPoint( new Point(tr.x, tr.y + getSideWidth(TOP_SIDE)) );		 		// tr + tw
		topHalf.addPoint( new Point(br.x, br.y - getSideWidth(BOTTOM_SIDE)) );		// br - bw
		
		PointList rightHalf = new PointList();
		rightHalf.addPoint( bl );	// bl
		rightHalf.addPoint( br );		// br
		
		PointList bottomHalf = new PointList();
		bottomHalf.addPoint( new Point(tl.x, tl.y + getSideWidth(TOP_SIDE)) );			// tl + tw
		bottomHalf.addPoint( new Point(bl.x, bl.y - getSideWidth(BOTTOM_SIDE)) );	// bl - bw

		PointList leftHalf = new PointList();
		leftHalf.addPoint(tl); 	// tl
		leftHalf.addPoint(tr); 		// tr
		
		// The order matches the side constants: entry 0 is the right edge, 1 the bottom, 2 the
		// left and 3 the top, whatever the variable names say.
		PointList[] sides = { topHalf, rightHalf, bottomHalf, leftHalf };
		
		for (int i = 0; i < 4; i++) {
			if ( sideStyles[i] != STYLE_NONE && sideWidths[i] != 0 ) {
				graphics.setForegroundColor(sideColors[i]);
				graphics.setLineStyle( sideStyles[i] );
				// A width-w side is stroked at 2w centered on the edge, so w pixels fall inside
				// it. Example: width 2 is stroked at 4.
				graphics.setLineWidth( sideWidths[i] * 2 );
				graphics.drawPolyline(sides[i]);
			}
		}
	}

}

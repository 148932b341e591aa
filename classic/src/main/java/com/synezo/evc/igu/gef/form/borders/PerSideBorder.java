/*
 * Draws each of the four sides as its own straight polyline with its own colour, width and style,
 * meeting at square corners. paint shrinks the figure bounds by the insets into the shared
 * tempRect and takes its four corner points. It then offsets each side inward by half that side's
 * width, and strokes only the sides whose style is not none and whose width is non-zero.
 */
package com.synezo.evc.igu.gef.form.borders;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.SWT;

public class PerSideBorder extends SideStyledBorder
{
  public PerSideBorder()
  {
    super(0, 0, 0, 0);
    cornerType = 0;
  }

  public PerSideBorder(int top, int left, int bottom, int right)
  {
    super(top, left, bottom, right);
    cornerType = 0;
  }

  public void paint(IFigure figure, Graphics graphics, Insets insets)
  {
	graphics.setInterpolation(SWT.HIGH);
	graphics.setAntialias(SWT.ON);
	tempRect.setBounds(getShrunkBounds(figure, insets));
	
	// An odd right or bottom width pulls that edge in by one pixel. For example, bounds 0,0,100,50
	// with all widths 1 end at x=99 and y=49.
	if(lineWidths[RIGHT_SIDE] % 2 == 1 ){
		tempRect.width--;
	}

	if(lineWidths[BOTTOM_SIDE] % 2 == 1 ){
		tempRect.height--;
	}

	// The corner array reuses the side constants as indices: RIGHT_SIDE holds the top-right
	// corner, BOTTOM_SIDE bottom-right, LEFT_SIDE bottom-left and TOP_SIDE top-left.
	Point[] pointsArray = new Point[4];
	pointsArray[RIGHT_SIDE] = new Point(tempRect.x+tempRect.width,tempRect.y);
	pointsArray[BOTTOM_SIDE] = new Point(tempRect.x+tempRect.width, tempRect.y+tempRect.height);
	pointsArray[LEFT_SIDE] = new Point(tempRect.x,tempRect.y+tempRect.height);
	pointsArray[TOP_SIDE] = new Point(tempRect.x,tempRect.y);
	
	PointList[] pointListArray = new PointList[4];
	int halfLineWidth = this.lineWidths[RIGHT_SIDE] / 2;
	
	pointListArray[RIGHT_SIDE] = new PointList();
	// The right side runs from the top line down to the bottom line, using the widths reported by
	// getWidth, which are 0 for hidden sides. With all widths 1 on the 99x49 rectangle it spans
	// (99,0) to (99,49).
	pointListArray[RIGHT_SIDE].addPoint(new Point(pointsArray[RIGHT_SIDE].x-halfLineWidth,pointsArray[RIGHT_SIDE].y+getWidth(TOP_SIDE)-1));
	pointListArray[RIGHT_SIDE].addPoint(new Point(pointsArray[BOTTOM_SIDE].x-halfLineWidth,pointsArray[BOTTOM_SIDE].y-getWidth(BOTTOM_SIDE)+(lineWidths[BOTTOM_SIDE]%2 == 1 ? 1 : 0)));	

	
	halfLineWidth = this.lineWidths[BOTTOM_SIDE] / (2);
	pointListArray[BOTTOM_SIDE] = new PointList();
	// Horizontal sides reach one pixel past each corner point, at both ends.
	pointListArray[BOTTOM_SIDE].addPoint(new Point(pointsArray[LEFT_SIDE].x-1,pointsArray[LEFT_SIDE].y-halfLineWidth));
	pointListArray[BOTTOM_SIDE].addPoint(new Point(pointsArray[BOTTOM_SIDE].x+1,pointsArray[BOTTOM_SIDE].y-halfLineWidth));

	
	halfLineWidth = this.lineWidths[LEFT_SIDE] / (2);
	pointListArray[LEFT_SIDE] = new PointList();
	pointListArray[LEFT_SIDE].addPoint(new Point(pointsArray[TOP_SIDE].x+halfLineWidth,pointsArray[TOP_SIDE].y+getWidth(TOP_SIDE)-1));
	pointListArray[LEFT_SIDE].addPoint(new Point(pointsArray[LEFT_SIDE].x+halfLineWidth,pointsArray[LEFT_SIDE].y-getWidth(BOTTOM_SIDE)+(lineWidths[BOTTOM_SIDE]%2 == 1 ? 1 : 0)));


	halfLineWidth = this.lineWidths[TOP_SIDE] / (2);
	pointListArray[TOP_SIDE] = new PointList();
	pointListArray[TOP_SIDE].addPoint(new Point(pointsArray[TOP_SIDE].x-1,pointsArray[TOP_SIDE].y+halfLineWidth));
	pointListArray[TOP_SIDE].addPoint(new Point(pointsArray[RIGHT_SIDE].x+1, pointsArray[RIGHT_SIDE].y+halfLineWidth));

	
    for (int i = 0; i < 4; i++)
	  if ((lineStyles[i] != STYLE_NONE) && (lineWidths[i] != 0))
      {
	    graphics.setForegroundColor(colors[i]);
	    graphics.setLineWidth(lineWidths[i]);
	    graphics.setLineStyle(lineStyles[i]);
	    graphics.drawPolyline(pointListArray[i]);
      }
  }
}

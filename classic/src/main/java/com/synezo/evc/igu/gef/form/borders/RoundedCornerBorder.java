/*
 * Draws a rectangle border whose corners are quarter-circle arcs of a fixed radius, with per-side
 * colour, width and style. paint first strokes the bottom and top lines with their corner arcs and
 * records where those arcs end. It then strokes the right and left legs between those points, so
 * the two loops must run in this order. getRoundedArea builds the matching filled shape.
 */
package com.synezo.evc.igu.gef.form.borders;

import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.SWT;

public class RoundedCornerBorder extends SideStyledBorder
{
  private int radius;
  private static final int ARC_ANGLE = 90;
  /**
   * Added on top of the SideStyledBorder insets in getInsets. The margin itself starts at zero
   * from the super call.
   */
  private Insets extraInsets;

  public RoundedCornerBorder(int radius, int top, int left, int bottom, int right)
  {
    super(0, 0, 0, 0);
    cornerType = 1;
    this.radius = radius;
    extraInsets = new Insets(top, left, bottom, right);
  }

  public Insets getInsets(IFigure figure)
  {
    return super.getInsets(figure).getAdded(extraInsets);
  }

  public void paint(IFigure figure, Graphics graphics, Insets insets)
  {
	  tempRect.setBounds(getShrunkBounds(figure, insets));
		
		if(lineWidths[RIGHT_SIDE] % 2 == 1 ){
			tempRect.width--;
		}
		
		if(lineWidths[BOTTOM_SIDE] % 2 == 1 ){
			tempRect.height--;
		}
		
    int i = 0;
    int j = 0;
    int k = 0;
    int spaceToCentre = 0;

    // By default each leg spans the full height. A leg end moves to the arc end only when both its
    // horizontal side and its vertical side are visible.
    int radiusToLegInside = tempRect.y;
    int leftLegZoneInside = tempRect.y + tempRect.height;
    int rightLegZoneInside = tempRect.y;
    int rightLegZoneOutside = tempRect.y + tempRect.height;

    graphics.setAntialias(SWT.ON);

    // bottom and top sides with their corner arcs
    int side = BOTTOM_SIDE;
    while (side < TOP_SIDE+1)
    {
      graphics.setForegroundColor(colors[side]);    	      
      graphics.setLineWidth(lineWidths[side]);
      graphics.setLineStyle(lineStyles[side]);

      // Strokes are centred on their path, so half the width moves each line inward.
      spaceToCentre = lineWidths[side] / 2;
      if (isSideVisible(side))
      {
        i = tempRect.x;
          j = tempRect.x + tempRect.width;

        if ((isSideVisible(LEFT_SIDE))) {
          k = getCornerBaseY(side);
          if (side == TOP_SIDE)
          {
            k += spaceToCentre;
            // Example: bounds 0,0,100,50, width 2 and radius 5. The top-left arc box is 10x10 at
            // (1,1), i becomes 6 and radiusToLegInside becomes 6.
            radiusToLegInside = tempRect.y + radius + spaceToCentre;
          }
          else
          {
            // For the bottom side, the arc box is lifted by its full height plus the half width,
            // so that it ends on the bottom line.
            k -= (radius * 2 + spaceToCentre);

            leftLegZoneInside = tempRect.y + tempRect.height - radius - spaceToCentre;
          }
          if (lineWidths[side] > 0) 
        	  graphics.drawArc(tempRect.x + lineWidths[side]/2, k, radius * 2, radius * 2, getStartAngle(side), ARC_ANGLE);
          
          i += radius + spaceToCentre;
        }
        if ((isSideVisible(RIGHT_SIDE))) {
          k = getCornerBaseY(side);
          if (side == TOP_SIDE)
          {
            k += spaceToCentre;
            rightLegZoneInside = tempRect.y + radius + spaceToCentre;
          }
          else
          {
            k -= (radius * 2 + spaceToCentre);

            rightLegZoneOutside = tempRect.y + tempRect.height - radius - spaceToCentre;
          }
          if (lineWidths[side] > 0) 
        	  graphics.drawArc(tempRect.x + tempRect.width - radius * 2 - spaceToCentre, k, radius * 2, radius * 2, getEndAngle(side), ARC_ANGLE);
          
          j -= (spaceToCentre + radius);
        }

        k = getCornerBaseY(side);
        if (side == TOP_SIDE)
          k += spaceToCentre;
        else {
          k -= spaceToCentre;
        }
        if (lineWidths[side] > 0) {
        	// The line overlaps each arc end by one pixel. In the example the top line runs from
        	// x=5 to 95 at y=1.
        	graphics.drawLine(i - 1, k, j + 1, k);
        }
      }
      
      side += 2;
    }

    // right and left sides between the corner arcs
    side = RIGHT_SIDE;
    // Handles RIGHT_SIDE (0) and LEFT_SIDE (2), and depends on the leg ends set by the loop above.
    while (side < TOP_SIDE)
    {
    	
    	graphics.setForegroundColor(colors[side]);    	
      graphics.setLineWidth(lineWidths[side]);
      graphics.setLineStyle(lineStyles[side]);

    	
      if ((isSideVisible(side)) && (lineWidths[side] > 0)) {
        int x;
        int startY;
        int endY;
        if (side == LEFT_SIDE)
        {
          x = tempRect.x + lineWidths[side] / 2;
          startY = radiusToLegInside;
          endY = leftLegZoneInside;
        }
        else
        {
          x = tempRect.x + (tempRect.width) - lineWidths[side] / 2;
          startY = rightLegZoneInside;
          endY = rightLegZoneOutside;
        }

        // In the example the left leg runs at x=1 from y=6 to 45, because leftLegZoneInside is
        // 50-5-1=44.
        graphics.drawLine(x, startY, x, endY+1);
      }
      
      side += 2;
    }
    graphics.setAntialias(SWT.OFF);
  }

  /**
   * Angles are degrees counter-clockwise from three o'clock. The left arcs cover 90–180 on top and
   * 180–270 on the bottom. The right arcs cover 0–90 on top and 270–360 on the bottom.
   */
  private int getEndAngle(int side)
  {
    if (side == BOTTOM_SIDE) {
      return 270;
    }
    return 0;
  }

  private int getStartAngle(int side)
  {
    if (side == BOTTOM_SIDE) {
      return 180;
    }
    return 90;
  }

  private int getCornerBaseY(int side)
  {
    if (side == BOTTOM_SIDE) {
      return tempRect.y + tempRect.height;
    }
    return tempRect.y;
  }

  /**
   * For each visible corner, takes a square of side radius + half width + 3 and removes a
   * quarter-circle pie (Arc2D type 2) from it. Those leftovers are then subtracted from the
   * unshrunk bounds. This overwrites the shared tempRect.
   */
  public Area getRoundedArea(IFigure figure)
  {
    tempRect.setBounds(getShrunkBounds(figure, Figure.NO_INSETS));

    Area corners = new Area();
    int arcStartX = BOTTOM_SIDE;int arcEndX = -1; int x1 = -1; int y1 = -1;
    while (arcStartX < TOP_SIDE+1)
    {
      arcEndX = radius + lineWidths[arcStartX] / 2 + 3;
      if (isSideVisible(arcStartX))
      {
        if (isSideVisible(LEFT_SIDE))
        {
          x1 = getCornerBaseY(arcStartX);
          y1 = 0;
          if (arcStartX == BOTTOM_SIDE)
          {
            // Example: radius 5, width 2 and height 50 give a side of 9. The bottom square then
            // sits at y=41, and the pie's box starts at y=32.
            x1 = tempRect.y + tempRect.height - arcEndX;
            y1 = arcEndX;
          }
          Arc2D.Double arc = new Arc2D.Double(tempRect.x, x1 - y1, arcEndX * 2, arcEndX * 2, 
            getStartAngle(arcStartX), 90.0, 2);

          Rectangle2D.Double cornerSquare = new Rectangle2D.Double(tempRect.x, x1, arcEndX, arcEndX);

          Area outsideArc = new Area(cornerSquare);
          outsideArc.subtract(new Area(arc));
          corners.add(outsideArc);
        }

        if (isSideVisible(RIGHT_SIDE)) {
          x1 = getCornerBaseY(arcStartX);
          y1 = 0;
          if (arcStartX == BOTTOM_SIDE)
          {
            x1 = tempRect.y + tempRect.height - arcEndX;
            y1 = arcEndX;
          }
          Arc2D.Double arc = new Arc2D.Double(tempRect.x + tempRect.width - arcEndX * 2, x1 - y1, 
            arcEndX * 2, arcEndX * 2, getEndAngle(arcStartX), 90.0, 2);

          Rectangle2D.Double cornerSquare = new Rectangle2D.Double(tempRect.x + tempRect.width - arcEndX, x1, arcEndX, arcEndX);

          Area outsideArc = new Area(cornerSquare);
          outsideArc.subtract(new Area(arc));
          corners.add(outsideArc);
        }
      }
      arcStartX += 2;
    }

    Area rounded = new Area(new Rectangle2D.Double(tempRect.x, tempRect.y, tempRect.width, tempRect.height));
    rounded.subtract(corners);

    return rounded;
  }
}

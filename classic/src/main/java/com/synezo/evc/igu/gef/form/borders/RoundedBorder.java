/*
 * Side border that paints rounded corners and can clip a graphics context to the same rounded
 * shape. paint first draws the top and bottom edges with their corner arcs, recording where each
 * arc ends, and then draws the left and right edges between those points. getRoundedArea builds
 * the corner pieces that lie outside the arcs. getClipPath subtracts those pieces from the current
 * clip and converts the result into an SWT Path through appendSegment, and clipToRoundedCorners
 * applies that path. The Path stays in clipPath until disposeClip releases it.
 */
package com.synezo.evc.igu.gef.form.borders;

import com.synezo.evc.igu.gef.generalUtilities.AntialiasedGraphics;

import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.ScaledGraphics;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class RoundedBorder extends AbstractSideBorder {
	private Path clipPath;
	private int cornerRadius;
	private static final int ARC_ANGLE = 90;
	
	/**
	 * Padding kept separate from the zero margin, so getInsets reports it in addition to the side
	 * widths.
	 */
	private Insets extraInsets;
	
	public RoundedBorder(int _cornerRadius, int top, int left, int bottom, int right ) {
		// Margins are always 0; the given insets are added separately
		super(0, 0, 0, 0 ); 
		
		lineStyle = STYLE_SOLID;
		
		this.cornerRadius = _cornerRadius;
		
		extraInsets = new Insets(top, left, bottom, right);
	}
	
	@Override
	public Insets getInsets(IFigure figure) {
		// Example: side widths of 1 and extra insets of 4 on every side give insets of 5 each; a
		// hidden side contributes only its extra inset.
		return super.getInsets(figure).getAdded(extraInsets);
	}

	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		tempRect.setBounds(getPaintRectangle(figure, insets));
				
		// Odd right and bottom widths shrink the rectangle by one pixel
		if ( sideWidths[RIGHT_SIDE] % 2 == 1 ) {
			tempRect.width--;
		}
		if ( sideWidths[BOTTOM_SIDE] % 2 == 1 ) {
			tempRect.height--;
		}
		
		graphics.setAntialias(SWT.ON);
		
		// Vertical extents for the left (_M) and right (_J) edges. They start at the full height
		// and are shortened in the pass below whenever an arc is drawn at that corner.
		int startY_M = tempRect.y;
		int endY_M = tempRect.y + tempRect.height;
		int startY_J = tempRect.y;
		int endY_J = tempRect.y + tempRect.height;
		
		// Bottom and top sides, each drawing its line and both corner arcs
		for (int side = BOTTOM_SIDE; side < 4; side+=2) {
			
			graphics.setForegroundColor(sideColors[side]);
			graphics.setLineWidth(sideWidths[side]);
			graphics.setLineStyle(sideStyles[side]);
			
			// Half the line width, used to move arcs and edges inward so that a stroke centered on
			// its path stays inside the rectangle.
			int halfsw = sideWidths[side] / 2;
			
			if ( isSideVisible(side) ) {
			
				int startX = tempRect.x;
				int endX = tempRect.x + tempRect.width;
				
				if ( isSideVisible(LEFT_SIDE) ) {
					// A left arc is drawn only when the left side is also visible; otherwise the
					// horizontal edge runs on to the corner. For the bottom side, the arc box is
					// raised by its diameter plus halfsw.
					int startEdge = getCornerEdge(side);
					if ( side == TOP_SIDE ) {
						startEdge += halfsw;
						
						// Example: y 10, radius 5 and width 2 give halfsw 1, so the left edge
						// starts at 16, where the arc ends.
						startY_M = tempRect.y + cornerRadius + halfsw;
					} else {
						startEdge -= cornerRadius*2 + halfsw;
						
						endY_M = tempRect.y + tempRect.height - cornerRadius - halfsw;
					}
					
					if ( sideWidths[side] > 0 ) {
						graphics.drawArc(tempRect.x + sideWidths[side]/2, startEdge, cornerRadius*2,
								cornerRadius*2, getArcStartAngle(side), ARC_ANGLE);
					}
					// Shortens the straight edge so that it begins where the arc ends.
					startX += halfsw + cornerRadius;
				}
				if ( isSideVisible(RIGHT_SIDE) ) {
					int endEdge = getCornerEdge(side);
					if ( side == TOP_SIDE ) {
						endEdge += halfsw;
						
						startY_J = tempRect.y + cornerRadius + halfsw;
					} else {
						endEdge -= cornerRadius*2 + halfsw;
						
						endY_J = tempRect.y + tempRect.height - cornerRadius - halfsw;
					}

					if ( sideWidths[side] > 0 ) {
						graphics.drawArc(tempRect.x + tempRect.width - cornerRadius*2 - halfsw, endEdge,
								cornerRadius*2, cornerRadius*2, getCornerStartAngle(side), ARC_ANGLE);
					}
					endX -= halfsw + cornerRadius;
				}
				
				int sideY = getCornerEdge(side);
				if ( side == TOP_SIDE ) {
					sideY += halfsw;
				} else {
					sideY -= halfsw;
				}
				
				if ( sideWidths[side] > 0 ) {
					// The line extends one pixel past each end, so it overlaps the ends of the
					// arcs.
					graphics.drawLine(startX-1, sideY, endX+1, sideY);
				}
			}
		}
		// Second pass: the vertical edges use the extents recorded in the first pass, so this loop
		// must run after it.
		for (int side = RIGHT_SIDE; side < 4; side+=2) {
			graphics.setForegroundColor(sideColors[side]);
			graphics.setLineWidth(sideWidths[side]);
			graphics.setLineStyle(sideStyles[side]);
			
			if ( isSideVisible(side) && sideWidths[side] > 0) {
				
				int x = 0;
				int startY = 0;
				int endY = 0;
				if ( side == LEFT_SIDE ) {
					x = tempRect.x + sideWidths[side]/2;
					startY = startY_M;
					endY = endY_M;
				} else {
					x = tempRect.x + tempRect.width - sideWidths[side]/2;
					startY = startY_J;
					endY = endY_J;
				}
				graphics.drawLine(x, startY, x, endY + 1); 
			}
		}
		
		graphics.setAntialias(SWT.OFF);
	}
	
	/**
	 * Start angles for the right corner arcs; getArcStartAngle gives them for the left corners.
	 * Bottom corners start at 270 and 180 degrees, top corners at 0 and 90, and each arc spans
	 * ARC_ANGLE.
	 */
	private int getCornerStartAngle(int side) {
		return (side == BOTTOM_SIDE) ? 270 : 0;
	}

	private int getArcStartAngle(int side) {
		return (side == BOTTOM_SIDE) ? 180 : 90;
	}

	/**
	 * The bottom side maps to the lower edge of tempRect and any other side to its upper edge, so
	 * the caller must set tempRect first.
	 */
	private int getCornerEdge(int side) {
		return (side == BOTTOM_SIDE) ? (tempRect.y + tempRect.height) : tempRect.y;
	}


	/**
	 * Clip graphics context to a rounded rectangle
	 */
	public void clipToRoundedCorners(IFigure figure, Graphics graphics) {
		// Only these Graphics types are clipped; any other type keeps its clip unchanged.
		if ( graphics instanceof SWTGraphics ||
				graphics instanceof AntialiasedGraphics ||
				graphics instanceof ScaledGraphics ) {
			
			graphics.setAntialias(SWT.ON);
			
			if( (clipPath = getClipPath(figure, graphics)) != null )
				graphics.setClip(clipPath);
			
			graphics.setAntialias(SWT.OFF);
		}
	}
	
	/**
	 * Dispose the clip path
	 */
	public void disposeClip() {
		if ( clipPath != null && !clipPath.isDisposed() ) {
			clipPath.dispose();
		}
	}
	
	public Area getRoundedArea(IFigure figure, Graphics graphics) {
		tempRect.setBounds(getPaintRectangle(figure, Figure.NO_INSETS));

		double scale = 1;

		
		// Work in figure-local coordinates
		tempRect.x = 0;
		tempRect.y = 0;

		tempRect.width = (int)(scale * tempRect.width);
		tempRect.height = (int)(scale * tempRect.height);

		Area area = new Area();

		for (int i = BOTTOM_SIDE; i < 4; i+=2) {
			// The side of a corner square is the radius plus half the side's width plus 3.
			// Example: radius 5 and width 2 give 9, so each square is 9x9 and its arc box is
			// 18x18.
			int squareOffset = (int) (scale * cornerRadius) + 
			(int)(scale * (sideWidths[i] / 2)) + 3;
			
			
			if ( isSideVisible(i) ) {
				if ( isSideVisible(LEFT_SIDE) ) {
					int startEdge = getCornerEdge(i);
					int translate = 0;
					
					// Bottom corner squares sit squareOffset above the bottom edge, and their arc
					// box is raised by a further squareOffset so that its lower quarter lines up
					// with the square.
					if ( i == BOTTOM_SIDE ) {		
						startEdge = tempRect.y + tempRect.height - squareOffset;
						translate = squareOffset;
					} 
					
					// Subtracting this pie arc from the square leaves only the part of the square
					// that lies outside the rounding.
					Arc2D.Double arc = new Arc2D.Double( tempRect.x, startEdge - translate, 
							squareOffset*2, squareOffset*2, getArcStartAngle(i), ARC_ANGLE, 
							Arc2D.PIE );
					
					Rectangle2D.Double square = new Rectangle2D.Double( tempRect.x, startEdge, squareOffset, squareOffset );
					Area corner = new Area(square);
					
					corner.subtract( new Area(arc) );
					area.add(corner);
				}
				if ( isSideVisible(RIGHT_SIDE) ) {
					int endEdge = getCornerEdge(i);
					int translate = 0;
					
					if ( i == BOTTOM_SIDE ) {
						endEdge = tempRect.y + tempRect.height - squareOffset;
						translate = squareOffset;
					}
					
					Arc2D.Double arc = new Arc2D.Double(tempRect.x + tempRect.width - squareOffset*2, endEdge - translate,
							squareOffset*2, squareOffset*2, getCornerStartAngle(i), ARC_ANGLE, Arc2D.PIE );
					
					Rectangle2D.Double square = new Rectangle2D.Double(tempRect.x + tempRect.width - squareOffset, endEdge, squareOffset, squareOffset);
					Area corner = new Area(square);
					
					corner.subtract(new Area(arc));
					area.add(corner);
				}
			}
		}
		// Corner pieces in local coordinates with origin 0,0. The area is empty unless top or
		// bottom is visible together with left or right.
		return area;
	}

	
	public Path getClipPath(IFigure figure, Graphics graphics) {
		tempRect.setBounds(getPaintRectangle(figure, Figure.NO_INSETS));
		
		// We create a round rect area
		Area area = getRoundedArea( figure, graphics);
		
		// Each call creates a new Path and stores it in clipPath, where disposeClip can reach it.
		clipPath = new Path(Display.getDefault());

		tempRect.setBounds(getPaintRectangle(figure, Figure.NO_INSETS));

		Rectangle clip = new Rectangle();

		graphics.getClip(clip);
		
		// We substract coords to clip from entire figure
		AffineTransform tx = new AffineTransform();
		double scale = 1;
		// Moves the local-coordinate corners to the figure's position before they are subtracted
		// from the current clip.
		tx.translate(tempRect.x * scale, tempRect.y * scale);

		clip.x = (int)(clip.x * scale);
		clip.y = (int)(clip.y * scale);
		clip.width = (int)(clip.width * scale);
		clip.height = (int)(clip.height * scale);

		Rectangle2D.Double area2 = new Rectangle2D.Double( clip.x, clip.y, clip.width, clip.height );

		Area area3 = new Area(area2);
		// The result keeps everything the current clip allowed, except the pieces outside the
		// rounded outline.
		area3.subtract(area.createTransformedArea(tx));

//		Assemble the Path from the PathIterator
		PathIterator paths = area3.getPathIterator( null );
		while (!paths.isDone()) {
			appendSegment(paths, clipPath);
			paths.next();				
		}
		return clipPath;
	}
	
	/**
	 *	Given a PathIterator for a Java Shape, map the path into an SWT Path.
	 */
	public static void appendSegment(PathIterator pi, Path rPath) {
		// Six floats hold up to three coordinate pairs, the most any segment type returns.
		float[] point = new float[6];
		
		switch(pi.currentSegment(point)) {
			case PathIterator.SEG_MOVETO:
				rPath.moveTo(point[0], point[1]);
				break;
			case PathIterator.SEG_LINETO:
				rPath.lineTo(point[0], point[1]);
				break;
			case PathIterator.SEG_QUADTO:
				rPath.quadTo(point[0], point[1], point[2], point[3]);
				break;
			case PathIterator.SEG_CUBICTO:
				rPath.cubicTo(point[0], point[1], point[2], point[3], point[4], point[5]);
				break;
			case PathIterator.SEG_CLOSE:
				rPath.close();
				break;
		}
	}
}

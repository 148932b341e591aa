/*
 * Draws an oval border inside a figure's paint rectangle and clips the figure's painting to that
 * oval. The paint step strokes one antialiased oval using the first side's color, width and style.
 * For clipping, getRoundedArea builds the corner regions at the origin as the bounding rectangle
 * minus its inscribed ellipse. getClipPath then moves those regions to the figure's position,
 * subtracts them from the current clip, and copies the resulting outline into an SWT Path one
 * segment at a time. That path is kept in a field so disposeClip can release it after
 * clipToRoundedCorners has applied it.
 */
package com.synezo.evc.igu.gef.form.borders;

import com.synezo.evc.igu.gef.generalUtilities.AntialiasedGraphics;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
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

/**
 * Oval border.
 */
public class OvalFrameBorder extends RoundedBorder {
	/**
	 * Last clip path built by getClipPath; clipToRoundedCorners applies it and disposeClip
	 * releases it.
	 */
	private Path					clipPath2;
	
	private static final int		RIGHT_ANGLE	= 90;
	
	/**
	 * The same four side values given to the constructor, added on top of the superclass insets.
	 */
	private Insets extraInsets2;
	
	/**
	 * Default Constructor. Set this objects rounded line the specified values and the line type to
	 * solid.
	 * 
	 * @param top
	 * @param right
	 * @param bottom
	 * @param left
	 */
	public OvalFrameBorder(int top, int right, int bottom, int left) {
		super(0, top, right, bottom, left);
		lineStyle = Graphics.LINE_SOLID;
		extraInsets2 = new Insets(top, right, bottom, left);
	}
	
	/**
	 * @see org.eclipse.draw2d.Border#getInsets(org.eclipse.draw2d.IFigure)
	 */
	@Override
	public Insets getInsets(IFigure figure) {
		// Each side's inset is the superclass inset plus the constructor value, so a superclass
		// top of 2 and a constructor top of 5 give 7.
		return super.getInsets(figure).getAdded(extraInsets2);
	}
	
	/**
	 * @see org.eclipse.draw2d.Border#paint(org.eclipse.draw2d.IFigure, org.eclipse.draw2d.Graphics,
	 *      org.eclipse.draw2d.geometry.Insets)
	 */
	@Override
	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		tempRect.setBounds(getPaintRectangle(figure, insets));

		// An odd stroke width shrinks the oval by one pixel, so width 3 on a 100-wide rectangle
		// draws a 99-wide oval. The second side's width decides the height in the same way.
		if (sideWidths[0] % 2 == 1) {
			tempRect.width--;
		}
		if (sideWidths[1] % 2 == 1) {
			tempRect.height--;
		}

		// draw borders
		graphics.setAntialias(SWT.ON);
		graphics.setForegroundColor(sideColors[0]);
		graphics.setLineWidth(sideWidths[0]);
		graphics.setLineStyle(sideStyles[0]);
		graphics.drawOval(tempRect);

		// Antialiasing is switched back off so later painting on the same Graphics is not
		// affected.
		graphics.setAntialias(SWT.OFF);
	}
	
	/**
	 * Returns the starting angle for the arc.
	 * 
	 * @param c The starting corner.
	 * @return The start angle.
	 */
	private int arcStart(int c) {
		// Corner 1 starts at 270 degrees; every other value starts at 0.
		if (c == 1) {
			return RIGHT_ANGLE * 3;
		}
		return 0;
	}
	
	/**
	 * Returns the sweep for the given corner.
	 * 
	 * @param corner The corner.
	 * @return The sweep.
	 */
	private int arcSweep(int corner) {
		// Corner 1 sweeps 180 degrees; every other value sweeps 90.
		if (corner == 1) {
			return RIGHT_ANGLE * 2;
		}
		return RIGHT_ANGLE;
	}
	
	/**
	 * @param side The side; 1 selects the bottom edge.
	 * @return The y coordinate of the given side.
	 */
	
	private int edgeY(int side) {
		// Reads tempRect, so the result follows whichever rectangle paint or the clip code stored
		// last.
		if (side == 1) {
			return tempRect.y + tempRect.height;
		}
		return tempRect.y;
	}
	
	@Override
	public void clipToRoundedCorners(IFigure figure, Graphics g) {
		// Only these Graphics types get a clip; for any other type the clip is left unchanged.
		if (g instanceof SWTGraphics || g instanceof AntialiasedGraphics
			|| g instanceof ScaledGraphics) {
			g.setAntialias(SWT.ON);
			clipPath2 = getClipPath(figure, g);

			// A null path leaves the existing clip in place.
			if (clipPath2 != null) {
				g.setClip(clipPath2);
			}

			g.setAntialias(SWT.OFF);
		}
	}
	
	@Override
	public void disposeClip() {
		// The isDisposed check lets this run more than once without disposing the same path twice.
		if (clipPath2 != null && !clipPath2.isDisposed()) {
			clipPath2.dispose();
		}
	}
	
	@Override
	public Area getRoundedArea(IFigure figure, Graphics g) {
		tempRect.setBounds(getPaintRectangle(figure, Figure.NO_INSETS));
		double scale = 1.0;

		// The area is built at the origin, and getClipPath later translates it to the figure's
		// position.
		tempRect.x = 0;
		tempRect.y = 0;

		tempRect.width *= scale;
		tempRect.height *= scale;

		Area mainArea = new Area();
		Area rectangulo = new Area(new Rectangle2D.Double(tempRect.x, tempRect.y, tempRect.width,
			tempRect.height));
		Area oval = new Area(new Ellipse2D.Double(tempRect.x, tempRect.y, tempRect.width,
			tempRect.height));
		mainArea.add(rectangulo);
		// Subtracting the inscribed ellipse leaves only the four corner pieces outside the oval.
		mainArea.subtract(oval);

		return mainArea;
	}
	
	@Override
	public Path getClipPath(IFigure figure, Graphics g) {
		tempRect.setBounds(getPaintRectangle(figure, Figure.NO_INSETS));
		Area roundedArea = getRoundedArea(figure, g);
		clipPath2 = new Path(Display.getDefault());

		// getRoundedArea set tempRect's x and y to zero, so the bounds are read again before the
		// translation uses them.
		tempRect.setBounds(getPaintRectangle(figure, Figure.NO_INSETS));

		Rectangle clip = new Rectangle();

		g.getClip(clip);

		AffineTransform trans = new AffineTransform();

		double scale = 1.0;

		trans.translate(tempRect.x * scale, tempRect.y * scale);

		clip.x *= scale;
		clip.y *= scale;

		clip.width *= scale;
		clip.height *= scale;

		Area figureClipArea = new Area(new Rectangle2D.Double(clip.x, clip.y, clip.width,
			clip.height));

		// Removing the corners from the current clip rectangle leaves the part of the clip that
		// lies inside the oval.
		figureClipArea.subtract(roundedArea.createTransformedArea(trans));

		PathIterator pi = figureClipArea.getPathIterator(null);

		// Each segment is copied in order so the SWT path keeps the same subpaths and closings.
		while (!pi.isDone()) {
			appendSegment2(pi, clipPath2);
			pi.next();
		}

		return clipPath2;
	}
	
	public static void appendSegment2(PathIterator pi, Path path) {
		// Six floats hold up to three points; a quadratic segment uses four of them and a cubic
		// segment uses all six.
		float coords[] = new float[6];

		switch (pi.currentSegment(coords)) {
			case PathIterator.SEG_MOVETO:
				path.moveTo(coords[0], coords[1]);
				break;

			case PathIterator.SEG_LINETO:
				path.lineTo(coords[0], coords[1]);
				break;

			case PathIterator.SEG_QUADTO:
				path.quadTo(coords[0], coords[1], coords[2], coords[3]);
				break;

			case PathIterator.SEG_CUBICTO:
				path.cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
				break;

			case PathIterator.SEG_CLOSE:
				path.close();
				break;
		}
	}
}

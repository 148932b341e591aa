/*
 * Line border that paints only the sides named in a bit mask, with a chosen line style and
 * optional translucency. paint saves the graphics state, forces full opacity unless translucent,
 * and calls paintSides. When every side is set, paintSides falls back to LineBorder painting;
 * otherwise it draws each selected side as getWidth one-pixel lines, stepping inward. getInsets
 * reserves the line width only on the selected sides.
 */
package com.synezo.evc.igu.gef.form.borders;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Border that can paint styled lines on some sides of a rectangle.
 */
public class StyledLineBorder extends LineBorder {

	/**
	 * The side flags are powers of two so they combine with |; SIDE_ALL equals 15.
	 */
	public static final int
	/** No sides*/
	SIDE_NONE =		0,
	/** The bottom side of the square border */
	SIDE_BOTTOM =	1,
	/** The top side of the square border */
	SIDE_TOP = 		2,
	/** The right side of the square border */
	SIDE_RIGHT =	4,
	/** The left side of the square border */
	SIDE_LEFT = 	8,
	/** All sides of the square border */
	SIDE_ALL = 		SIDE_BOTTOM | SIDE_TOP | SIDE_RIGHT | SIDE_LEFT,

	STYLE_SOLID = 1,

	STYLE_DASH = 2,

	STYLE_DOT = 3;

	/**
	 * Sides bitmap
	 */
	protected int sides = SIDE_NONE;

	protected int lineStyle = STYLE_SOLID;

	/**
	 * When false, paint sets the alpha to 0xFF, so the border stays opaque whatever alpha the
	 * caller set.
	 */
	private boolean translucent = false;

	public StyledLineBorder(int sideMask, int lineWidth, Color color) {
		super(color, lineWidth);
		this.sides = sideMask;
	}

	public StyledLineBorder(int sideMask, int lineWidth, Color color, int style) {
		super(color, lineWidth);
		this.sides = sideMask;
		this.lineStyle = style;
	}

	/**
	 * @see org.eclipse.draw2d.Border#paint(IFigure, Graphics, Insets)
	 */
	@Override
	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		// The state is pushed first and popped in finally, so the alpha, line style and color
		// changes do not carry over to later painting.
		graphics.pushState();
		try{
			if(!translucent)
				graphics.setAlpha(0xFF);
			paintSides(figure, graphics, insets);
			
			graphics.restoreState();
		}finally{
			graphics.popState();
		}
		
	}	

	private void paintSides(IFigure figure, Graphics graphics, Insets insets){
		graphics.setLineStyle(lineStyle);
		if (getColor() != null)
			graphics.setForegroundColor(getColor());

		// Exact equality: only a mask with all four flags uses the superclass outline; any other
		// mask, 0 included, takes the per-side path.
		if (getSides() == SIDE_ALL) {
			super.paint(figure, graphics, insets);
			return;
		}
		// Cropping the figure bounds by the insets gives the area whose edges are drawn.
		Rectangle r = new Rectangle(figure.getBounds()).crop(insets);

		if (hasSide(SIDE_TOP)) {
			// Each pass draws a one-pixel line one row further inward. Example: width 3 fills rows
			// r.y, r.y+1 and r.y+2.
			for (int i = 0; i < getWidth(); i++) {
				graphics.drawLine(r.x, r.y + i, r.x + r.width - 1, r.y + i);
			}
		}

		if (hasSide(SIDE_BOTTOM)) {
			for (int i = 0; i < getWidth(); i++) {
				// The -1 puts the outermost line on the last row inside r rather than one row past
				// it.
				graphics.drawLine(r.x, r.y + r.height - i - 1, r.x + r.width - 1,
						r.y + r.height - i - 1);
			}
		}

		if (hasSide(SIDE_RIGHT)) {
			for (int i = 0; i < getWidth(); i++) {
				graphics.drawLine(r.x + r.width - i - 1, r.y, r.x + r.width - i - 1,
						r.y + r.height - 1);
			}
		}

		if (hasSide(SIDE_LEFT)) {
			for (int i = 0; i < getWidth(); i++) {
				graphics.drawLine(r.x + i, r.y, r.x + i, r.y + r.height - 1);
			}
			return;
		}
	}

	private boolean hasSide(int side) {
		if ((getSides() & side) != 0) {
			return true;
		}
		return false;
	}

	public int getSides() {
		return sides;
	}

	public int getStyle() {
		return lineStyle;
	}

	/**
	 * Example: SIDE_TOP | SIDE_LEFT with width 2 gives insets of top 2, left 2, bottom 0 and right
	 * 0.
	 */
	public Insets getInsets(IFigure figure) {
		int top = 0;
		int left = 0;
		int bottom = 0;
		int right = 0;

		if (hasSide(SIDE_TOP))
			top = getWidth();
		if (hasSide(SIDE_BOTTOM))
			bottom = getWidth();
		if (hasSide(SIDE_RIGHT))
			right = getWidth();
		if (hasSide(SIDE_LEFT))
			left = getWidth();

		return new Insets(top, left, bottom, right);
	}

	public int getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}

	public boolean isTranslucent() {
		return translucent;
	}

	public void setTranslucent(boolean translucent) {
		this.translucent = translucent;
	}

}

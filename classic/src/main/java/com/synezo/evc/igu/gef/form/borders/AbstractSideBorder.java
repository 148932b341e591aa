/*
 * Base border that keeps a style, a width and a color for each of four sides, on top of a plain
 * margin. Insets grow by a side's width only while that side's style is not STYLE_NONE, so hiding
 * a side removes both its line and the space it takes. Subclasses do the painting and read the
 * protected arrays directly. Both constructors start every side solid, black and one pixel wide.
 */
package com.synezo.evc.igu.gef.form.borders;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public abstract class AbstractSideBorder extends MarginBorder {

	/**
	 * These are indices into the per-side arrays; their order differs from the argument order of
	 * the Insets constructor (top, left, bottom, right).
	 */
	protected static final int RIGHT_SIDE = 0;
	protected static final int BOTTOM_SIDE = 1;
	protected static final int LEFT_SIDE = 2;
	protected static final int TOP_SIDE = 3;
	
	public static final int STYLE_NONE = 0;
	public static final int STYLE_SOLID = 1;
	
	public static final int DEFAULT_WIDTH = 1;
	
	protected int[] sideStyles;
	protected int[] sideWidths;
	protected Color[] sideColors;
	/**
	 * Not set here, so it stays 0, which equals STYLE_NONE, unless a subclass or setLineStyle
	 * assigns it.
	 */
	protected int lineStyle;
	
	public AbstractSideBorder(int top, int left, int bottom, int right ) {
		super(top, left, bottom, right);
		
		sideStyles = new int[4];
		sideColors = new Color[4];
		sideWidths = new int[4];
		for (int i = 0; i < 4; i++) {
			sideStyles[i] = STYLE_SOLID;
			sideColors[i] = ColorConstants.black;
			sideWidths[i] = DEFAULT_WIDTH;
		}
	}
	
	public AbstractSideBorder(Insets insets) {
		super(insets);
		
		sideStyles = new int[4];
		sideColors = new Color[4];
		sideWidths = new int[4];
		for (int i = 0; i < 4; i++) {
			sideStyles[i] = STYLE_SOLID;
			sideColors[i] = ColorConstants.black;
			sideWidths[i] = DEFAULT_WIDTH;
		}
	}
	
	public Color getSideColor(int side) {
		// Only the upper bound is checked: sides 0 to 3 return their color, and 4 or above returns
		// null.
		if ( side < 4 ) {
			return sideColors[side];
		} else {
			return null;
		}
	}
	
	public int getSideWidth(int side ) {
		// A hidden side reports width 0 even when a width is stored, which matches how getInsets
		// ignores it.
		if ( sideStyles[side] != STYLE_NONE ){
			return sideWidths[side];
		} else {
			return 0;
		}
	}

	/**
	 * @see org.eclipse.draw2d.MarginBorder#isOpaque()
	 */
	public boolean isOpaque() {
		return true;
	}
	
	public void setSideStyle( int side, int style  ) {
		if ( side <= 4 && side >= 0) {
			// Only the listed SWT line styles and 0 change the stored style; any other value
			// leaves the side as it was.
			if ( style == SWT.LINE_SOLID ) {
				sideStyles[side] = SWT.LINE_SOLID;
			} else if ( style == SWT.LINE_DASH ) {
				sideStyles[side] = SWT.LINE_DOT;
			} else if ( style == SWT.LINE_DOT ) {
				sideStyles[side] = SWT.LINE_DASH;
			} else if ( style == 0 ) {
				sideStyles[side] = 0;
			}
		}
	}
	
	public void setSideColor( int side, Color color  ) {
		sideColors[side] = color;
	}
	
	public void setSideWidth( int side, int width  ) {
		if ( side <= 4 && side >= 0) {
			sideWidths[side] = width;
		}
	}

	/**
	 * @see org.eclipse.draw2d.MarginBorder#getInsets(org.eclipse.draw2d.IFigure)
	 */
	@Override
	public Insets getInsets(IFigure figure) {
		// The superclass insets are copied before the widths are added. Example: a margin of 2 on
		// every side, a top width of 3 and a hidden left side give top 5 and left 2.
		Insets newInsets = new Insets(super.getInsets(figure));
		if ( sideStyles[TOP_SIDE] != STYLE_NONE ){
			newInsets.top += sideWidths[TOP_SIDE];
		}
		if ( sideStyles[LEFT_SIDE] != STYLE_NONE ){
			newInsets.left += sideWidths[LEFT_SIDE];
		}
		if ( sideStyles[BOTTOM_SIDE] != STYLE_NONE ){
			newInsets.bottom += sideWidths[BOTTOM_SIDE];
		}
		if ( sideStyles[RIGHT_SIDE] != STYLE_NONE ){
			newInsets.right += sideWidths[RIGHT_SIDE];
		}
		
		return newInsets;
	}
	
	public int getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}
	
	/**
	 * Returns true at the first side that is not STYLE_NONE, and false only when all four sides
	 * are hidden.
	 */
	public boolean hasVisibleSide() {
		for (int i = 0; i < 4; i++) {
			if ( sideStyles[i] != STYLE_NONE ) {
				return true;
			}
		}
		return false;
	}

	public boolean isSideVisible(int side){
		if ( sideStyles[side] != STYLE_NONE ) {
			return true;
		}
		return false;
	}
	
	public void setInsets(int top, int left, int bottom, int right) {
		// Replaces the margin inherited from MarginBorder; getInsets still adds the visible side
		// widths on top of it.
		insets = new Insets(top, left, bottom, right);
	}
}

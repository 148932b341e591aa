/*
 * Base for the borders here. It keeps a style, width and colour for each side, in arrays indexed
 * RIGHT_SIDE 0, BOTTOM_SIDE 1, LEFT_SIDE 2 and TOP_SIDE 3, all starting solid, width 1 and black.
 * Subclasses read these arrays in paint. getInsets adds each visible side's width to the margin,
 * and getShrunkBounds supplies the area to draw in.
 */
package com.synezo.evc.igu.gef.form.borders;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public abstract class SideStyledBorder extends MarginBorder
{
  protected static final int RIGHT_SIDE = 0;
  protected static final int BOTTOM_SIDE = 1;
  protected static final int LEFT_SIDE = 2;
  protected static final int TOP_SIDE = 3;

  public static final int STYLE_NONE = 0;
  /**
   * STYLE_SOLID equals the value of SWT.LINE_SOLID, so the stored styles are passed straight to
   * Graphics.setLineStyle by the subclasses.
   */
  public static final int STYLE_SOLID = 1;
  public static final int DEFAULT_STYLE = STYLE_SOLID;
  
  protected int[] lineStyles = new int[4];
  protected int[] lineWidths;
  protected Color[] colors = new Color[4];
  /**
   * Set by each subclass constructor and read back through getCornerType, including from
   * LayeredBorder.
   */
  protected int cornerType;

  public SideStyledBorder(int top, int left, int bottom, int right)
  {
    super(top, left, bottom, right);
	lineWidths = new int[4];
    for (int i = 0; i < 4; i++)
    {
      lineStyles[i] = STYLE_SOLID;
      colors[i] = ColorConstants.black;
      lineWidths[i] = 1;
    }
  }

  public SideStyledBorder(Insets insets)
  {
    super(insets);
    lineWidths = new int[4];
    for (int i = 0; i < 4; i++)
    {
      lineStyles[i] = STYLE_SOLID;
      colors[i] = ColorConstants.black;
      lineWidths[i] = 1;
    }
  }

  public Color getColor(int side)
  {
    // Sides 4 and above give null; a negative side throws ArrayIndexOutOfBoundsException.
    if (side < 4) {
      return colors[side];
    }
    return null;
  }

  public int getWidth(int side)
  {
    // A hidden side reports width 0, whatever width is stored for it.
    if (lineStyles[side] != STYLE_NONE)
      return lineWidths[side];
    return 0;
  }

  public boolean isOpaque() {
    return true;
  }

  // Dash and dot styles are stored swapped.
  public void setLineStyle(int side, int style) {
    if ((side <= 4) && (side >= 0)) {
      // Any style other than the four handled leaves the stored value unchanged.
      if (style == SWT.LINE_SOLID)
        lineStyles[side] = STYLE_SOLID;
      else if (style == SWT.LINE_DASH)
        lineStyles[side] = SWT.LINE_DOT;
      else if (style == SWT.LINE_DOT)
        lineStyles[side] = SWT.LINE_DASH;
      else if (style == STYLE_NONE)
    	lineStyles[side] = STYLE_NONE;
    }
  }

  public void setColor(int side, Color color) {
    colors[side] = color;
  }

  public void setWidth(int side, int width) {
    if ((side <= 4) && (side >= 0))
      lineWidths[side] = width;
  }

  public Insets getInsets(IFigure figure) {
    // Margin plus the width of each visible side. For example, margin 2 with a top width of 3
    // gives a top inset of 5; a hidden side adds nothing.
    Insets insets = new Insets(super.getInsets(figure));
    if (lineStyles[TOP_SIDE] != STYLE_NONE)
      insets.top += lineWidths[TOP_SIDE];
    if (lineStyles[LEFT_SIDE] != STYLE_NONE)
      insets.left += lineWidths[LEFT_SIDE];
    if (lineStyles[BOTTOM_SIDE] != STYLE_NONE)
      insets.bottom += lineWidths[BOTTOM_SIDE];
    if (lineStyles[RIGHT_SIDE] != STYLE_NONE) {
      insets.right += lineWidths[RIGHT_SIDE];
    }

    return insets;
  }

  public int getCornerType()
  {
    return cornerType;
  }

  public void setCornerType(int value)
  {
    cornerType = value;
  }

  public boolean hasVisibleSide()
  {
    for (int i = 0; i < 4; i++)
      if (lineStyles[i] != STYLE_NONE)
        return true;
    return false;
  }

  public boolean isSideVisible(int side)
  {
    if (lineStyles[side] != STYLE_NONE)
      return true;
    return false;
  }

  public void setMargins(int top, int left, int bottom, int right)
  {
    // Replaces the margin that MarginBorder.getInsets returns, which getInsets above builds on.
    insets = new Insets(top, left, bottom, right);
  }

  /**
   * Writes the bounds into the static tempRect inherited from AbstractBorder and crops it in
   * place, so the next call overwrites the returned rectangle. Rotatable figures use their
   * unrotated bounds.
   */
  public static Rectangle getShrunkBounds(IFigure figure, Insets insets)
  {
    if ((figure instanceof RotatableFigure))
      tempRect.setBounds(((RotatableFigure)figure).getUnrotatedBounds());
    else {
      tempRect.setBounds(figure.getBounds());
    }
    return tempRect.crop(insets);
  }
}

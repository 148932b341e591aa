/*
 * A line border that applies a chosen Graphics line style before the inherited line painting, so
 * the outline is drawn in that style.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.Color;

public class LineStyleBorder extends LineBorder {

  
  private int lineStyle;
  
  public LineStyleBorder(int width, Color color, int lineStyle) {
    super(color);
    this.lineStyle = lineStyle;
  }
  
  /**
   * @see Border#paint(IFigure, Graphics, Insets)
   */
  @Override
  public void paint(IFigure figure, Graphics g, Insets insets) {
    // This must run before super.paint, which draws with the graphics' current line style. A value
    // passed to setLineStyle only shows on the next repaint.
    g.setLineStyle(lineStyle);
   super.paint(figure, g, insets);
  }
  
  public void setLineStyle( int aLineStyle ) {
    lineStyle = aLineStyle;
  }
}

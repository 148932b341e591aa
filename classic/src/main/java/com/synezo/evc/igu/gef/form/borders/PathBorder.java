/*
 * Base for borders that stroke an arbitrary outline. Subclasses build an SWT Path in createPath,
 * and paint strokes it antialiased using the right-side colour, width and style. Nothing is drawn
 * when that style is none or that width is zero.
 */
package com.synezo.evc.igu.gef.form.borders;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;

public abstract class PathBorder extends RoundedCornerBorder
{
  private AttributeFormFigure owner;

  public PathBorder()
  {
    super(0, 0, 0, 0, 0);
    cornerType = 1;
  }

  public void paint(IFigure figure, Graphics graphics, Insets insets)
  {
    graphics.pushState();
	  
	if(lineWidths[RIGHT_SIDE] % 2 == 1 ){
		tempRect.width--;
	}
    
    graphics.setAntialias(SWT.ON);
    graphics.setForegroundColor(colors[RIGHT_SIDE]);
    graphics.setLineWidth(lineWidths[RIGHT_SIDE]);
    graphics.setLineStyle(lineStyles[RIGHT_SIDE]);
    if ((lineStyles[RIGHT_SIDE] != STYLE_NONE) && (lineWidths[RIGHT_SIDE] != 0))
    {

      // The SWT path holds a native resource, so it is disposed right after drawing. A null path
      // draws nothing.
      Path path = createPath(figure, graphics);
      if (path != null) {
        graphics.drawPath(path);
        path.dispose();
      }
    }
    graphics.setAntialias(SWT.OFF);
    graphics.popState();
  }

  /**
   * Stores a figure for later lookup through getOwner; paint never reads it.
   */
  public void setOwner(AttributeFormFigure figure)
  {
    owner = figure;
  }

  public AttributeFormFigure getOwner()
  {
    return owner;
  }

  public abstract Path createPath(IFigure figure, Graphics graphics);
}

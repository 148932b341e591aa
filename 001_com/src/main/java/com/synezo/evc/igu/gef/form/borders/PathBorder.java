package com.synezo.evc.igu.gef.form.borders;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;

/**
 * Strokes a single path for the whole outline, using only the RIGHT_SIDE colour, width and style.
 */
public abstract class PathBorder extends RoundedCornerBorder
{
  private AttributeFormFigure owner;

  public PathBorder()
  {
    super(0, 0, 0, 0, 0);
    cornerType = 1;
  }

  public void paint(IFigure paramIFigure, Graphics paramGraphics, Insets paramInsets)
  {
    paramGraphics.pushState();
	  
	if(lineWidths[RIGHT_SIDE] % 2 == 1 ){
		tempRect.width--;
	}
    
    paramGraphics.setAntialias(SWT.ON);
    paramGraphics.setForegroundColor(colors[RIGHT_SIDE]);
    paramGraphics.setLineWidth(lineWidths[RIGHT_SIDE]);
    paramGraphics.setLineStyle(lineStyles[RIGHT_SIDE]);
    if ((lineStyles[RIGHT_SIDE] != STYLE_NONE) && (lineWidths[RIGHT_SIDE] != 0))
    {

      // createPath may return null, in which case nothing is drawn. A returned path is owned and
      // disposed here, because an SWT Path holds a native resource.
      Path localPath = createPath(paramIFigure, paramGraphics);
      if (localPath != null) {
        paramGraphics.drawPath(localPath);
        localPath.dispose();
      }
    }
    paramGraphics.setAntialias(SWT.OFF);
    paramGraphics.popState();
  }

  /**
   * The owner is only stored and returned here.
   */
  public void setOwner(AttributeFormFigure paramAttributeFormFigure)
  {
    owner = paramAttributeFormFigure;
  }

  public AttributeFormFigure getOwner()
  {
    return owner;
  }

  public abstract Path createPath(IFigure paramIFigure, Graphics paramGraphics);
}

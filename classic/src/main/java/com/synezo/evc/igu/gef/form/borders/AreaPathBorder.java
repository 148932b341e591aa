/*
 * Outlines a callout figure by turning the AWT Area that the figure reports into an SWT Path.
 * PathBorder.paint strokes that path and then disposes it.
 */
package com.synezo.evc.igu.gef.form.borders;

import com.synezo.evc.igu.gef.form.CalloutFigure;
import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;

import java.awt.geom.Area;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class AreaPathBorder extends PathBorder
{
  public AreaPathBorder()
  {
    cornerType = 1;
  }

  /**
   * Returns a copy of the plain margin insets only, without the line widths that
   * SideStyledBorder.getInsets would add.
   */
  public Insets getInsets(IFigure figure)
  {
    return new Insets(insets);
  }

  public Path createPath(IFigure figure, Graphics graphics)
  {
    Area area = ((CalloutFigure)figure).getCalloutArea(false);

    Path path = new Path(Display.getDefault());
    AwtPathConverter.convert(area, path);
    return path;
  }
}

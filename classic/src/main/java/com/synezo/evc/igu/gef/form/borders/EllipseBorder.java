/*
 * Strokes an ellipse that fills the figure's unrotated bounds, shrunk so that a line of the
 * right-side width stays inside them.
 */
package com.synezo.evc.igu.gef.form.borders;

import com.synezo.evc.igu.gef.form.EllipseFigure;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;

import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class EllipseBorder extends PathBorder
{
  public EllipseBorder()
  {
    cornerType = 1;
  }

  public Path createPath(IFigure figure, Graphics graphics)
  {
    Rectangle bounds = ((RotatableFigure)(EllipseFigure)figure).getUnrotatedBounds().getCopy();

    // Moves the ellipse in by half the line width (integer division) and shrinks it by the full
    // width, so a stroke centred on the outline stays in bounds. For example, width 3 on 100x60
    // bounds gives a 97x57 ellipse at offset 1,1.
    Area area = new Area(new Ellipse2D.Double(bounds.x + lineWidths[RIGHT_SIDE] / 2, bounds.y + lineWidths[RIGHT_SIDE] / 2, bounds.width - lineWidths[RIGHT_SIDE], bounds.height - lineWidths[RIGHT_SIDE]));

    Path path = new Path(Display.getDefault());
    AwtPathConverter.convert(area, path);
    return path;
  }
}

/*
 * Strokes a closed polygon through the arrow points of a TriangleFigure, joining them with
 * straight segments in list order.
 */
package com.synezo.evc.igu.gef.form.borders;

import com.synezo.evc.igu.gef.form.TriangleFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class PolygonBorder extends PathBorder
{
  public PolygonBorder()
  {
    cornerType = 1;
  }

  /**
   * Like AreaPathBorder, returns only the margin insets, without any line widths added.
   */
  public Insets getInsets(IFigure figure)
  {
    return new Insets(insets);
  }

  public Path createPath(IFigure figure, Graphics graphics)
  {
    // The cast throws ClassCastException for any figure that is not a TriangleFigure.
    PointList points = ((TriangleFigure)figure).getArrowPoints();

    Path path = new Path(Display.getDefault());

    for (int i = 0; i < points.size(); i++)
    {
      Point point = points.getPoint(i);
      if (i == 0)
        path.moveTo(point.x, point.y);
      else {
        path.lineTo(point.x, point.y);
      }
    }
    // Closing adds the segment from the last point back to the first one.
    path.close();
    return path;
  }
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.geometry.convert.fx.FX2Geometry, with the members this project calls.
 */
package org.eclipse.gef.geometry.convert.fx;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.transform.Transform;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Converts JavaFX geometry to the planar types.
 */
public final class FX2Geometry {

  private FX2Geometry() {
  }

  public static AffineTransform toAffineTransform(Transform t) {
    return new AffineTransform(t.getMxx(), t.getMyx(), t.getMxy(), t.getMyy(), t.getTx(), t.getTy());
  }

  public static Rectangle toRectangle(Bounds b) {
    return new Rectangle(b.getMinX(), b.getMinY(), b.getWidth(), b.getHeight());
  }

  public static Point toPoint(Point2D p) {
    return new Point(p.getX(), p.getY());
  }
}

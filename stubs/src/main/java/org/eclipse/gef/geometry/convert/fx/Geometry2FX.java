/*
 * Stand-in for the GEF 5 type org.eclipse.gef.geometry.convert.fx.Geometry2FX, with the members this project calls.
 */
package org.eclipse.gef.geometry.convert.fx;

import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.transform.Affine;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Converts the planar types to JavaFX geometry.
 */
public final class Geometry2FX {

  private Geometry2FX() {
  }

  public static Affine toFXAffine(AffineTransform t) {
    double[] m = t.getMatrix();
    return new Affine(m[0], m[2], m[4], m[1], m[3], m[5]);
  }

  public static Point2D toFXPoint(Point p) {
    return new Point2D(p.x, p.y);
  }

  public static Bounds toFXBounds(Rectangle r) {
    return new BoundingBox(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }
}

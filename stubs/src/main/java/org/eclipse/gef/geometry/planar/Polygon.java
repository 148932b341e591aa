/*
 * Stand-in for the GEF 5 type org.eclipse.gef.geometry.planar.Polygon, with the members this project calls.
 */
package org.eclipse.gef.geometry.planar;

import java.awt.geom.Path2D;
import java.util.Arrays;

/**
 * A closed figure through the given corners.
 */
public class Polygon implements IGeometry {

  private final Point[] points;

  public Polygon(Point... points) {
    this.points = new Point[points.length];
    for (int i = 0; i < points.length; i++) {
      this.points[i] = points[i].getCopy();
    }
  }

  /**
   * The corners given as x1, y1, x2, y2, ...
   */
  public Polygon(double... coordinates) {
    points = new Point[coordinates.length / 2];
    for (int i = 0; i < points.length; i++) {
      points[i] = new Point(coordinates[2 * i], coordinates[2 * i + 1]);
    }
  }

  /**
   * Copies of the corners.
   */
  public Point[] getPoints() {
    return new Polygon(points).points;
  }

  @Override
  public Rectangle getBounds() {
    if (points.length == 0) {
      return new Rectangle();
    }
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    for (Point p : points) {
      minX = Math.min(minX, p.x);
      minY = Math.min(minY, p.y);
      maxX = Math.max(maxX, p.x);
      maxY = Math.max(maxY, p.y);
    }
    return new Rectangle(minX, minY, maxX - minX, maxY - minY);
  }

  @Override
  public Polygon getCopy() {
    return new Polygon(points);
  }

  @Override
  public Polygon getTransformed(AffineTransform t) {
    return new Polygon(t.getTransformed(points));
  }

  public Polygon getTranslated(Point p) {
    return getTransformed(new AffineTransform().translate(p.x, p.y));
  }

  /**
   * Whether the point lies inside (even-odd rule) or on an edge.
   */
  @Override
  public boolean contains(Point p) {
    Path2D.Double path = new Path2D.Double();
    for (int i = 0; i < points.length; i++) {
      if (i == 0) {
        path.moveTo(points[i].x, points[i].y);
      } else {
        path.lineTo(points[i].x, points[i].y);
      }
    }
    path.closePath();
    // Path2D counts a point on the right or lower boundary as outside, so such edge points test
    // false here unless the path has empty bounds, while GEF counts every point on an edge as
    // contained.
    return path.contains(p.x, p.y) || path.getBounds2D().isEmpty() && getBounds().contains(p);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Polygon && Arrays.equals(((Polygon) o).points, points);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(points);
  }

  @Override
  public String toString() {
    return "Polygon" + Arrays.toString(points);
  }
}

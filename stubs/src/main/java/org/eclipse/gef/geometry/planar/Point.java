/*
 * Stand-in for the GEF 5 type org.eclipse.gef.geometry.planar.Point, with the members this project calls.
 */
package org.eclipse.gef.geometry.planar;

import java.util.Objects;

/**
 * A point in the plane, with public coordinates.
 */
public class Point implements Cloneable {

  public double x;
  public double y;

  public Point() {
  }

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public Point(Point p) {
    this(p.x, p.y);
  }

  public Point setX(double x) {
    this.x = x;
    return this;
  }

  public Point setY(double y) {
    this.y = y;
    return this;
  }

  public Point setLocation(double x, double y) {
    this.x = x;
    this.y = y;
    return this;
  }

  public Point setLocation(Point p) {
    return setLocation(p.x, p.y);
  }

  public Point getCopy() {
    return new Point(x, y);
  }

  public Point translate(double dx, double dy) {
    x += dx;
    y += dy;
    return this;
  }

  public Point translate(Point p) {
    return translate(p.x, p.y);
  }

  public Point getTranslated(double dx, double dy) {
    return getCopy().translate(dx, dy);
  }

  public Point getTranslated(Point p) {
    return getTranslated(p.x, p.y);
  }

  public Point getTranslated(Dimension d) {
    return getTranslated(d.width, d.height);
  }

  public Point scale(double factor) {
    return scale(factor, factor);
  }

  public Point scale(double fx, double fy) {
    x *= fx;
    y *= fy;
    return this;
  }

  public Point getScaled(double factor) {
    return getCopy().scale(factor);
  }

  public Point getScaled(double fx, double fy) {
    return getCopy().scale(fx, fy);
  }

  /**
   * The translation that moves this point to the given one (the vector from this point to the given one).
   */
  public Point getDifference(Point p) {
    return new Point(p.x - x, p.y - y);
  }

  public double getDistance(Point p) {
    return Math.hypot(x - p.x, y - p.y);
  }

  public Point getTransformed(AffineTransform t) {
    return t.getTransformed(this);
  }

  @Override
  public boolean equals(Object o) {
    // Coordinates compare exactly, unlike GEF, whose Point equality allows a small rounding
    // tolerance, so points that differ only by rounding error are unequal here.
    return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
  }

  @Override
  public int hashCode() {
    return Objects.hash(x, y);
  }

  @Override
  public Point clone() {
    return getCopy();
  }

  @Override
  public String toString() {
    return "Point(" + x + ", " + y + ")";
  }
}

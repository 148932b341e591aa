/*
 * Stand-in for the GEF 5 type org.eclipse.gef.geometry.planar.Rectangle, with the members this project calls.
 */
package org.eclipse.gef.geometry.planar;

import java.util.Objects;

import org.eclipse.gef.geometry.euclidean.Angle;

/**
 * An axis-parallel rectangle given by its top-left corner and its size. The mutators change this
 * rectangle and return it; the get... forms return a new one.
 */
public class Rectangle implements IGeometry {

  private double x;
  private double y;
  private double width;
  private double height;

  public Rectangle() {
  }

  public Rectangle(double x, double y, double width, double height) {
    setBounds(x, y, width, height);
  }

  /**
   * The rectangle spanned by two opposite corners.
   */
  public Rectangle(Point p1, Point p2) {
    this(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(p2.x - p1.x), Math.abs(p2.y - p1.y));
  }

  public Rectangle(Point location, Dimension size) {
    this(location.x, location.y, size.width, size.height);
  }

  public Rectangle(Rectangle r) {
    this(r.x, r.y, r.width, r.height);
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public Rectangle setX(double x) {
    this.x = x;
    return this;
  }

  public Rectangle setY(double y) {
    this.y = y;
    return this;
  }

  public Rectangle setWidth(double width) {
    this.width = Math.max(0, width);
    return this;
  }

  public Rectangle setHeight(double height) {
    this.height = Math.max(0, height);
    return this;
  }

  public Rectangle setLocation(double x, double y) {
    this.x = x;
    this.y = y;
    return this;
  }

  public Rectangle setLocation(Point p) {
    return setLocation(p.x, p.y);
  }

  public Rectangle setSize(double width, double height) {
    return setWidth(width).setHeight(height);
  }

  public Rectangle setSize(Dimension d) {
    return setSize(d.width, d.height);
  }

  public Rectangle setBounds(double x, double y, double width, double height) {
    return setLocation(x, y).setSize(width, height);
  }

  public Rectangle setBounds(Rectangle r) {
    return setBounds(r.x, r.y, r.width, r.height);
  }

  public Point getLocation() {
    return new Point(x, y);
  }

  public Dimension getSize() {
    return new Dimension(width, height);
  }

  public double getArea() {
    return width * height;
  }

  public Point getTopLeft() {
    return new Point(x, y);
  }

  public Point getBottomRight() {
    return new Point(x + width, y + height);
  }

  public Point getCenter() {
    return new Point(x + width / 2, y + height / 2);
  }

  /**
   * The middle of the top edge.
   */
  public Point getTop() {
    return new Point(x + width / 2, y);
  }

  public Point getBottom() {
    return new Point(x + width / 2, y + height);
  }

  public Point getLeft() {
    return new Point(x, y + height / 2);
  }

  public Point getRight() {
    return new Point(x + width, y + height / 2);
  }

  /**
   * The four corners, clockwise from the top left.
   */
  public Point[] getPoints() {
    return new Point[] { getTopLeft(), new Point(x + width, y), getBottomRight(), new Point(x, y + height) };
  }

  @Override
  public Rectangle getBounds() {
    return getCopy();
  }

  @Override
  public Rectangle getCopy() {
    return new Rectangle(this);
  }

  @Override
  public boolean contains(Point p) {
    return p.x >= x && p.x <= x + width && p.y >= y && p.y <= y + height;
  }

  /**
   * Whether the bounds of the given figure lie inside this rectangle.
   */
  public boolean contains(IGeometry g) {
    Rectangle r = g.getBounds();
    return r.x >= x && r.y >= y && r.x + r.width <= x + width && r.y + r.height <= y + height;
  }

  /**
   * Whether the two rectangles overlap or share an edge.
   */
  public boolean touches(Rectangle r) {
    return r.x <= x + width && x <= r.x + r.width && r.y <= y + height && y <= r.y + r.height;
  }

  public boolean touches(IGeometry g) {
    return touches(g.getBounds());
  }

  public Rectangle translate(double dx, double dy) {
    x += dx;
    y += dy;
    return this;
  }

  public Rectangle translate(Point p) {
    return translate(p.x, p.y);
  }

  public Rectangle getTranslated(double dx, double dy) {
    return getCopy().translate(dx, dy);
  }

  public Rectangle scale(double factor) {
    return scale(factor, factor);
  }

  /**
   * Scales location and size.
   */
  public Rectangle scale(double fx, double fy) {
    return setBounds(x * fx, y * fy, width * fx, height * fy);
  }

  /**
   * Scales location and size by the factor about the given center.
   */
  public Rectangle scale(double factor, Point center) {
    return setBounds(center.x + (x - center.x) * factor, center.y + (y - center.y) * factor, width * factor,
        height * factor);
  }

  /**
   * A copy scaled about the given center.
   */
  public Rectangle getScaled(double fx, double fy, Point center) {
    return new Rectangle(center.x + (x - center.x) * fx, center.y + (y - center.y) * fy, width * fx, height * fy);
  }

  public Rectangle expand(double h, double v) {
    return expand(h, v, h, v);
  }

  public Rectangle expand(double left, double top, double right, double bottom) {
    return setBounds(x - left, y - top, width + left + right, height + top + bottom);
  }

  public Rectangle shrink(double left, double top, double right, double bottom) {
    return setBounds(x + left, y + top, width - left - right, height - top - bottom);
  }

  public Rectangle getShrinked(double left, double top, double right, double bottom) {
    return getCopy().shrink(left, top, right, bottom);
  }

  public Rectangle union(Rectangle r) {
    double x1 = Math.min(x, r.x);
    double y1 = Math.min(y, r.y);
    double x2 = Math.max(x + width, r.x + r.width);
    double y2 = Math.max(y + height, r.y + r.height);
    return setBounds(x1, y1, x2 - x1, y2 - y1);
  }

  public Rectangle getUnioned(Rectangle r) {
    return getCopy().union(r);
  }

  /**
   * The polygon of this rectangle's corners under the transform.
   */
  @Override
  public Polygon getTransformed(AffineTransform t) {
    return new Polygon(t.getTransformed(getPoints()));
  }

  public Polygon getRotatedCW(Angle angle, Point center) {
    return new Polygon(new AffineTransform().rotate(angle.rad(), center.x, center.y).getTransformed(getPoints()));
  }

  public Polygon getRotatedCW(Angle angle) {
    return getRotatedCW(angle, getCenter());
  }

  public Polygon getRotatedCCW(Angle angle) {
    return getRotatedCW(new Angle(-angle.rad()), getCenter());
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Rectangle)) {
      return false;
    }
    Rectangle r = (Rectangle) o;
    // Fields compare exactly, unlike GEF, whose Rectangle equality allows a small rounding
    // tolerance.
    return r.x == x && r.y == y && r.width == width && r.height == height;
  }

  @Override
  public int hashCode() {
    return Objects.hash(x, y, width, height);
  }

  @Override
  public String toString() {
    return "Rectangle(" + x + ", " + y + ", " + width + ", " + height + ")";
  }
}

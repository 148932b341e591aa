/*
 * Stand-in for the GEF 5 type org.eclipse.gef.geometry.planar.RoundedRectangle, with the members this project calls.
 */
package org.eclipse.gef.geometry.planar;

import java.awt.geom.RoundRectangle2D;

/**
 * A rectangle with rounded corners of the given arc width and height.
 */
public class RoundedRectangle implements IGeometry {

  private final Rectangle rectangle;
  private final double arcWidth;
  private final double arcHeight;

  public RoundedRectangle(double x, double y, double width, double height, double arcWidth, double arcHeight) {
    this.rectangle = new Rectangle(x, y, width, height);
    this.arcWidth = arcWidth;
    this.arcHeight = arcHeight;
  }

  public double getX() {
    return rectangle.getX();
  }

  public double getY() {
    return rectangle.getY();
  }

  public double getWidth() {
    return rectangle.getWidth();
  }

  public double getHeight() {
    return rectangle.getHeight();
  }

  public double getArcWidth() {
    return arcWidth;
  }

  public double getArcHeight() {
    return arcHeight;
  }

  @Override
  public Rectangle getBounds() {
    return rectangle.getCopy();
  }

  @Override
  public RoundedRectangle getCopy() {
    return new RoundedRectangle(getX(), getY(), getWidth(), getHeight(), arcWidth, arcHeight);
  }

  @Override
  public IGeometry getTransformed(AffineTransform t) {
    // The result here is the polygon of the four square corners with the arcs dropped, whereas GEF
    // keeps the rounded outline when transforming.
    return rectangle.getTransformed(t);
  }

  @Override
  public boolean contains(Point p) {
    return new RoundRectangle2D.Double(getX(), getY(), getWidth(), getHeight(), arcWidth, arcHeight).contains(p.x, p.y);
  }
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.geometry.planar.AffineTransform, with the members this project calls.
 */
package org.eclipse.gef.geometry.planar;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import org.eclipse.gef.geometry.euclidean.Angle;

/**
 * A 2x3 affine matrix, held in a {@link java.awt.geom.AffineTransform}. The mutators change this
 * transform and return it; rotation angles are in radians.
 */
public class AffineTransform implements Cloneable {

  private final java.awt.geom.AffineTransform delegate;

  public AffineTransform() {
    delegate = new java.awt.geom.AffineTransform();
  }

  /**
   * The matrix entries in the order m00, m10, m01, m11, m02 (x translation), m12 (y translation).
   */
  public AffineTransform(double m00, double m10, double m01, double m11, double m02, double m12) {
    delegate = new java.awt.geom.AffineTransform(m00, m10, m01, m11, m02, m12);
  }

  private AffineTransform(java.awt.geom.AffineTransform delegate) {
    this.delegate = delegate;
  }

  public double getM00() {
    return delegate.getScaleX();
  }

  public double getM01() {
    return delegate.getShearX();
  }

  public double getM10() {
    return delegate.getShearY();
  }

  public double getM11() {
    return delegate.getScaleY();
  }

  public double getTranslateX() {
    return delegate.getTranslateX();
  }

  public double getTranslateY() {
    return delegate.getTranslateY();
  }

  public double getScaleX() {
    return delegate.getScaleX();
  }

  /**
   * The rotation of the x axis under this transform.
   */
  public Angle getRotation() {
    double rad = Math.atan2(delegate.getShearY(), delegate.getScaleX());
    return new Angle(rad < 0 ? rad + 2 * Math.PI : rad);
  }

  /**
   * The entries m00, m10, m01, m11, m02, m12.
   */
  public double[] getMatrix() {
    double[] m = new double[6];
    delegate.getMatrix(m);
    return m;
  }

  public AffineTransform setToIdentity() {
    delegate.setToIdentity();
    return this;
  }

  public AffineTransform translate(double tx, double ty) {
    delegate.translate(tx, ty);
    return this;
  }

  public AffineTransform scale(double sx, double sy) {
    delegate.scale(sx, sy);
    return this;
  }

  public AffineTransform rotate(double rad) {
    delegate.rotate(rad);
    return this;
  }

  public AffineTransform rotate(double rad, double px, double py) {
    delegate.rotate(rad, px, py);
    return this;
  }

  /**
   * Appends the given transform: it applies first, then this one.
   */
  public AffineTransform concatenate(AffineTransform t) {
    delegate.concatenate(t.delegate);
    return this;
  }

  public AffineTransform getInverse() {
    try {
      return new AffineTransform(delegate.createInverse());
    } catch (NoninvertibleTransformException e) {
      throw new IllegalStateException(e);
    }
  }

  public AffineTransform getCopy() {
    return new AffineTransform((java.awt.geom.AffineTransform) delegate.clone());
  }

  public Point getTransformed(Point p) {
    Point2D r = delegate.transform(new Point2D.Double(p.x, p.y), null);
    return new Point(r.getX(), r.getY());
  }

  public Point[] getTransformed(Point... points) {
    Point[] r = new Point[points.length];
    for (int i = 0; i < points.length; i++) {
      r[i] = getTransformed(points[i]);
    }
    return r;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof AffineTransform && ((AffineTransform) o).delegate.equals(delegate);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  @Override
  public AffineTransform clone() {
    return getCopy();
  }

  @Override
  public String toString() {
    return "AffineTransform" + java.util.Arrays.toString(getMatrix());
  }
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.geometry.euclidean.Angle, with the members this project calls.
 */
package org.eclipse.gef.geometry.euclidean;

/**
 * An angle, held in radians.
 */
public class Angle {

  private final double rad;

  public Angle(double rad) {
    this.rad = rad;
  }

  public static Angle fromDeg(double deg) {
    return new Angle(Math.toRadians(deg));
  }

  public double rad() {
    return rad;
  }

  public double deg() {
    return Math.toDegrees(rad);
  }
}

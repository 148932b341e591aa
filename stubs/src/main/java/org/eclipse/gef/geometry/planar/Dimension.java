/*
 * Stand-in for the GEF 5 type org.eclipse.gef.geometry.planar.Dimension, with the members this project calls.
 */
package org.eclipse.gef.geometry.planar;

import java.util.Objects;

/**
 * A width and a height, with public fields.
 */
public class Dimension implements Cloneable {

  public double width;
  public double height;

  public Dimension() {
  }

  public Dimension(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public Dimension getCopy() {
    return new Dimension(width, height);
  }

  public Dimension getScaled(double factor) {
    return new Dimension(width * factor, height * factor);
  }

  /**
   * Both equals forms compare exactly, unlike GEF, whose Dimension equality allows a small
   * rounding tolerance.
   */
  public boolean equals(double width, double height) {
    return this.width == width && this.height == height;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Dimension && ((Dimension) o).width == width && ((Dimension) o).height == height;
  }

  @Override
  public int hashCode() {
    return Objects.hash(width, height);
  }

  @Override
  public Dimension clone() {
    return getCopy();
  }

  @Override
  public String toString() {
    return "Dimension(" + width + ", " + height + ")";
  }
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.fx.utils.Geometry2Shape, with the members this project calls.
 */
package org.eclipse.gef.fx.utils;

import javafx.scene.shape.Rectangle;

import org.eclipse.gef.geometry.planar.RoundedRectangle;

/**
 * Converts planar figures to JavaFX shapes.
 */
public final class Geometry2Shape {

  private Geometry2Shape() {
  }

  public static Rectangle toRectangle(RoundedRectangle r) {
    Rectangle shape = new Rectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    shape.setArcWidth(r.getArcWidth());
    shape.setArcHeight(r.getArcHeight());
    return shape;
  }
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.geometry.planar.IGeometry, with the members this project calls.
 */
package org.eclipse.gef.geometry.planar;

/**
 * A planar figure: its bounds, a copy, a transformed copy, and point tests.
 */
public interface IGeometry extends Cloneable {

  Rectangle getBounds();

  IGeometry getCopy();

  IGeometry getTransformed(AffineTransform transform);

  boolean contains(Point p);
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.geometry.planar.ICurve, with the members this project calls.
 */
package org.eclipse.gef.geometry.planar;

/**
 * A figure that is an open line.
 */
public interface ICurve extends IGeometry {
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.fx.utils.NodeUtils, with the members this project calls.
 */
package org.eclipse.gef.fx.utils;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.shape.Shape;

import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Coordinate conversions between a node and the scene, and small node helpers.
 */
public final class NodeUtils {

  private NodeUtils() {
  }

  public static AffineTransform getLocalToSceneTx(Node node) {
    return FX2Geometry.toAffineTransform(node.getLocalToSceneTransform());
  }

  public static AffineTransform getSceneToLocalTx(Node node) {
    return getLocalToSceneTx(node).getInverse();
  }

  public static Point localToScene(Node node, Point p) {
    return getLocalToSceneTx(node).getTransformed(p);
  }

  public static Point sceneToLocal(Node node, Point p) {
    return getSceneToLocalTx(node).getTransformed(p);
  }

  public static IGeometry localToScene(Node node, IGeometry g) {
    return transform(g, getLocalToSceneTx(node));
  }

  public static IGeometry sceneToLocal(Node node, IGeometry g) {
    return transform(g, getSceneToLocalTx(node));
  }

  public static IGeometry localToParent(Node node, IGeometry g) {
    return transform(g, FX2Geometry.toAffineTransform(node.getLocalToParentTransform()));
  }

  private static IGeometry transform(IGeometry g, AffineTransform t) {
    return g.getTransformed(t);
  }

  /**
   * The outline of a shape in its own coordinates: the polygon of a polygon shape, the rectangle
   * of a rectangle shape, else its layout bounds.
   */
  public static IGeometry getShapeOutline(Shape shape) {
    if (shape instanceof javafx.scene.shape.Rectangle) {
      javafx.scene.shape.Rectangle r = (javafx.scene.shape.Rectangle) shape;
      return new Rectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }
    if (shape instanceof javafx.scene.shape.Polygon) {
      List<Double> c = ((javafx.scene.shape.Polygon) shape).getPoints();
      double[] coordinates = new double[c.size()];
      for (int i = 0; i < coordinates.length; i++) {
        coordinates[i] = c.get(i);
      }
      return new Polygon(coordinates);
    }
    return FX2Geometry.toRectangle(shape.getLayoutBounds());
  }

  /**
   * Shows or hides a node, taking it out of its parent's layout while hidden.
   */
  public static void setShown(Node node, boolean shown) {
    node.setVisible(shown);
    node.setManaged(shown);
  }

  /**
   * Whether the node lies below the given parent in the scene graph.
   */
  public static boolean isNested(Parent parent, Node node) {
    for (Node n = node == null ? null : node.getParent(); n != null; n = n.getParent()) {
      if (n == parent) {
        return true;
      }
    }
    return false;
  }
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.fx.nodes.GeometryNode, with the members this project calls.
 */
package org.eclipse.gef.fx.nodes;

import javafx.scene.layout.Region;
import javafx.scene.paint.Paint;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.StrokeType;

import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;

/**
 * A region that draws a planar geometry as a path, at the geometry's own coordinates: a polygon
 * through its corners, any other geometry as its bounds.
 *
 * @param <T> the geometry type
 */
public class GeometryNode<T extends IGeometry> extends Region {

  private final Path path = new Path();
  private T geometry;

  public GeometryNode() {
    getChildren().add(path);
    setPickOnBounds(false);
  }

  public void setGeometry(T geometry) {
    this.geometry = geometry;
    updatePath();
  }

  private void updatePath() {
    path.getElements().clear();
    if (geometry == null) {
      return;
    }
    Point[] points = geometry instanceof Polygon ? ((Polygon) geometry).getPoints() : geometry.getBounds().getPoints();
    for (int i = 0; i < points.length; i++) {
      path.getElements().add(i == 0 ? new MoveTo(points[i].x, points[i].y) : new LineTo(points[i].x, points[i].y));
    }
    path.getElements().add(new ClosePath());
  }

  public void setFill(Paint fill) {
    path.setFill(fill);
  }

  public void setStroke(Paint stroke) {
    path.setStroke(stroke);
  }

  public void setStrokeWidth(double width) {
    path.setStrokeWidth(width);
  }

  public void setStrokeType(StrokeType type) {
    path.setStrokeType(type);
  }

  @Override
  protected void layoutChildren() {
    // the path stays at the geometry's coordinates
  }
}

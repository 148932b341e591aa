/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.providers.ShapeOutlineProvider, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.providers;

import javafx.scene.Node;
import javafx.scene.shape.Shape;

import com.google.inject.Provider;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * The outline of the host's visual in its own coordinates: the shape's outline for a shape, else
 * its layout bounds.
 */
public class ShapeOutlineProvider extends IAdaptable.Bound.Impl<IVisualPart<? extends Node>> implements Provider<IGeometry> {

  @Override
  public IGeometry get() {
    Node visual = getAdaptable().getVisual();
    if (visual instanceof Shape) {
      return NodeUtils.getShapeOutline((Shape) visual);
    }
    return FX2Geometry.toRectangle(visual.getLayoutBounds());
  }
}

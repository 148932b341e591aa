/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.providers.ShapeBoundsProvider, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.providers;

import javafx.scene.Node;

import com.google.inject.Provider;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * The layout bounds of the host's visual, in the visual's own coordinates.
 */
public class ShapeBoundsProvider extends IAdaptable.Bound.Impl<IVisualPart<? extends Node>> implements Provider<IGeometry> {

  @Override
  public Rectangle get() {
    return FX2Geometry.toRectangle(getAdaptable().getVisual().getLayoutBounds());
  }
}

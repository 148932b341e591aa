/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.models.HoverModel, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.models;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * The part of a viewer that the mouse is over.
 */
public class HoverModel extends IAdaptable.Bound.Impl<IViewer> {

  private final ObjectProperty<IVisualPart<? extends Node>> hoverProperty = new SimpleObjectProperty<>();

  public IVisualPart<? extends Node> getHover() {
    return hoverProperty.get();
  }

  public void setHover(IVisualPart<? extends Node> hover) {
    hoverProperty.set(hover);
  }

  public ReadOnlyObjectProperty<IVisualPart<? extends Node>> hoverProperty() {
    return hoverProperty;
  }
}

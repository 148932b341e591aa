/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.models.FocusModel, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.models;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * The content part of a viewer that has the keyboard focus.
 */
public class FocusModel extends IAdaptable.Bound.Impl<IViewer> {

  private final ObjectProperty<IContentPart<? extends Node>> focusProperty = new SimpleObjectProperty<>();

  public IContentPart<? extends Node> getFocus() {
    return focusProperty.get();
  }

  public void setFocus(IContentPart<? extends Node> focus) {
    focusProperty.set(focus);
  }

  public ReadOnlyObjectProperty<IContentPart<? extends Node>> focusProperty() {
    return focusProperty;
  }
}

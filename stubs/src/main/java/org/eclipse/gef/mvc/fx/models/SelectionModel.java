/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.models.SelectionModel, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.models;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * The selected content parts of a viewer, in selection order.
 */
public class SelectionModel extends IAdaptable.Bound.Impl<IViewer> {

  private final ObservableList<IContentPart<? extends Node>> selection = FXCollections.observableArrayList();
  private final ObservableList<IContentPart<? extends Node>> selectionUnmodifiable = FXCollections
      .unmodifiableObservableList(selection);

  public ObservableList<IContentPart<? extends Node>> getSelectionUnmodifiable() {
    return selectionUnmodifiable;
  }

  /**
   * Replaces the selection with the given parts; the selection list reports the change even when
   * the parts are the same.
   */
  public void setSelection(List<? extends IContentPart<? extends Node>> selection) {
    this.selection.setAll(selection);
  }

  public boolean isSelected(IContentPart<? extends Node> part) {
    return selection.contains(part);
  }
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.models.SelectionModel, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * The selected content parts of a viewer, in selection order (the first is the primary one).
 */
public class SelectionModel extends IAdaptable.Bound.Impl<IViewer> {

  private final ObservableList<IContentPart<? extends Node>> selection = FXCollections.observableArrayList();
  private final ReadOnlyListWrapper<IContentPart<? extends Node>> selectionUnmodifiable = new ReadOnlyListWrapper<>(
      FXCollections.unmodifiableObservableList(selection));

  public ObservableList<IContentPart<? extends Node>> getSelectionUnmodifiable() {
    return selectionUnmodifiable.get();
  }

  public ReadOnlyListProperty<IContentPart<? extends Node>> selectionUnmodifiableProperty() {
    return selectionUnmodifiable.getReadOnlyProperty();
  }

  public boolean isSelected(IContentPart<? extends Node> part) {
    return selection.contains(part);
  }

  public void setSelection(List<? extends IContentPart<? extends Node>> parts) {
    selection.setAll(distinct(parts));
  }

  public void appendToSelection(IContentPart<? extends Node> part) {
    appendToSelection(Collections.singletonList(part));
  }

  public void appendToSelection(List<? extends IContentPart<? extends Node>> parts) {
    List<IContentPart<? extends Node>> added = distinct(parts);
    added.removeAll(selection);
    selection.addAll(added);
  }

  public void prependToSelection(IContentPart<? extends Node> part) {
    prependToSelection(Collections.singletonList(part));
  }

  /**
   * Puts the parts at the front, in the given order, moving those already selected.
   */
  public void prependToSelection(List<? extends IContentPart<? extends Node>> parts) {
    List<IContentPart<? extends Node>> newSelection = distinct(parts);
    for (IContentPart<? extends Node> part : selection) {
      if (!newSelection.contains(part)) {
        newSelection.add(part);
      }
    }
    selection.setAll(newSelection);
  }

  public void removeFromSelection(IContentPart<? extends Node> part) {
    selection.remove(part);
  }

  public void removeFromSelection(Collection<? extends IContentPart<? extends Node>> parts) {
    selection.removeAll(parts);
  }

  public void clearSelection() {
    selection.clear();
  }

  private static List<IContentPart<? extends Node>> distinct(List<? extends IContentPart<? extends Node>> parts) {
    List<IContentPart<? extends Node>> result = new ArrayList<>();
    for (IContentPart<? extends Node> part : parts) {
      if (part != null && !result.contains(part)) {
        result.add(part);
      }
    }
    return result;
  }
}

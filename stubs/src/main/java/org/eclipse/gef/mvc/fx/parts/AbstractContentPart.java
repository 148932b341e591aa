/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.AbstractContentPart, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import java.util.Collections;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * A part for a content object. Setting the content refreshes the content children and anchorages,
 * which the content behavior turns into child parts and anchorages; while in a viewer the part is
 * entered in the viewer's content part map under its content.
 *
 * @param <V> the visual type
 */
public abstract class AbstractContentPart<V extends Node> extends AbstractVisualPart<V> implements IContentPart<V> {

  private final ObjectProperty<Object> contentProperty = new SimpleObjectProperty<>();
  private final ObservableList<Object> contentChildren = FXCollections.observableArrayList();
  private final ObservableList<Object> contentChildrenUnmodifiable = FXCollections
      .unmodifiableObservableList(contentChildren);
  private final SetMultimap<Object, String> contentAnchorages = HashMultimap.create();
  private IViewer mappedAt;

  protected abstract List<? extends Object> doGetContentChildren();

  protected abstract SetMultimap<? extends Object, String> doGetContentAnchorages();

  @Override
  public Object getContent() {
    return contentProperty.get();
  }

  @Override
  public void setContent(Object content) {
    // the property itself: parts answer getContent() from their own model, which a pooled part keeps
    if (content == contentProperty.get()) {
      return;
    }
    unmapContent();
    contentProperty.set(content);
    mapContent(getViewer());
    refreshContentChildren();
    refreshContentAnchorages();
  }

  @Override
  public ObjectProperty<Object> contentProperty() {
    return contentProperty;
  }

  @Override
  public ObservableList<Object> getContentChildrenUnmodifiable() {
    return contentChildrenUnmodifiable;
  }

  @Override
  public SetMultimap<Object, String> getContentAnchoragesUnmodifiable() {
    return Multimaps.unmodifiableSetMultimap(contentAnchorages);
  }

  @Override
  public void refreshContentChildren() {
    List<? extends Object> newChildren = getContent() == null ? Collections.emptyList() : doGetContentChildren();
    if (!contentChildren.equals(newChildren)) {
      contentChildren.setAll(newChildren);
    }
  }

  protected void refreshContentAnchorages() {
    contentAnchorages.clear();
    if (getContent() != null) {
      contentAnchorages.putAll(doGetContentAnchorages());
    }
  }

  @Override
  protected void register(IViewer viewer) {
    super.register(viewer);
    mapContent(viewer);
  }

  @Override
  protected void unregister(IViewer viewer) {
    unmapContent();
    super.unregister(viewer);
  }

  private void mapContent(IViewer viewer) {
    if (viewer != null && getContent() != null) {
      registerAtContentPartMap(viewer, getContent());
    }
  }

  /**
   * Enters this part in the viewer's content part map under the given content.
   */
  protected void registerAtContentPartMap(IViewer viewer, Object content) {
    viewer.getContentPartMap().put(content, this);
    mappedAt = viewer;
  }

  private void unmapContent() {
    if (mappedAt != null && getContent() != null && mappedAt.getContentPartMap().get(getContent()) == this) {
      mappedAt.getContentPartMap().remove(getContent());
    }
    mappedAt = null;
  }
}

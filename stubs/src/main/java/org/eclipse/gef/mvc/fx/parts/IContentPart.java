/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.IContentPart, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;

import com.google.common.collect.SetMultimap;

/**
 * A part that shows one content (model) object.
 *
 * @param <V> the visual type
 */
public interface IContentPart<V extends Node> extends IVisualPart<V> {

  Object getContent();

  void setContent(Object content);

  ObjectProperty<Object> contentProperty();

  /**
   * The content objects that child parts are made for, as last refreshed.
   */
  ObservableList<Object> getContentChildrenUnmodifiable();

  /**
   * The content objects this part is anchored to, each with its role, as last refreshed.
   */
  SetMultimap<Object, String> getContentAnchoragesUnmodifiable();

  void refreshContentChildren();
}

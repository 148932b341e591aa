/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.IVisualPart, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import java.util.List;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;

import org.eclipse.gef.common.activate.IActivatable;
import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.common.beans.property.ReadOnlySetMultimapProperty;
import org.eclipse.gef.common.collections.ObservableSetMultimap;
import org.eclipse.gef.common.dispose.IDisposable;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * A part of a viewer: it owns a JavaFX visual, sits in a tree of parts under the viewer's root
 * part, and may be anchored to other parts (handles and feedback are anchored to their targets).
 *
 * @param <V> the visual type
 */
public interface IVisualPart<V extends Node>
    extends IAdaptable, IAdaptable.Bound<IViewer>, IActivatable, IDisposable {

  V getVisual();

  void refreshVisual();

  boolean isRefreshVisual();

  void setRefreshVisual(boolean refreshVisual);

  IViewer getViewer();

  IRootPart<? extends Node> getRoot();

  IVisualPart<? extends Node> getParent();

  void setParent(IVisualPart<? extends Node> parent);

  ReadOnlyObjectProperty<IVisualPart<? extends Node>> parentProperty();

  ObservableList<IVisualPart<? extends Node>> getChildrenUnmodifiable();

  void addChild(IVisualPart<? extends Node> child);

  void addChild(IVisualPart<? extends Node> child, int index);

  void removeChild(IVisualPart<? extends Node> child);

  void removeChildren(List<? extends IVisualPart<? extends Node>> children);

  void reorderChild(IVisualPart<? extends Node> child, int index);

  ObservableSetMultimap<IVisualPart<? extends Node>, String> getAnchoragesUnmodifiable();

  ReadOnlySetMultimapProperty<IVisualPart<? extends Node>, String> anchoragesUnmodifiableProperty();

  /**
   * The parts anchored to this one, once for each role they are attached with.
   */
  ObservableList<IVisualPart<? extends Node>> getAnchoredsUnmodifiable();

  void attachToAnchorage(IVisualPart<? extends Node> anchorage, String role);

  void detachFromAnchorage(IVisualPart<? extends Node> anchorage);

  void detachFromAnchorage(IVisualPart<? extends Node> anchorage, String role);

  /**
   * Called by a part that attaches itself to this one.
   */
  void attachAnchored(IVisualPart<? extends Node> anchored);

  void detachAnchored(IVisualPart<? extends Node> anchored);
}

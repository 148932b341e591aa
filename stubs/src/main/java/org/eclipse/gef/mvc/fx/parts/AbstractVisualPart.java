/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.AbstractVisualPart, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.Pane;

import org.eclipse.gef.common.adapt.AbstractAdaptable;
import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.common.beans.property.ReadOnlySetMultimapProperty;
import org.eclipse.gef.common.beans.property.ReadOnlySetMultimapWrapper;
import org.eclipse.gef.common.collections.CollectionUtils;
import org.eclipse.gef.common.collections.ObservableSetMultimap;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * The tree, anchorage, visual and activation mechanics of a part. The visual is created on first
 * access; while the part is in a viewer's tree its visual is registered in the viewer's visual
 * part map. Activation activates adapters and children after the part itself.
 *
 * @param <V> the visual type
 */
public abstract class AbstractVisualPart<V extends Node> extends AbstractAdaptable implements IVisualPart<V> {

  private IViewer viewer;
  private final ObjectProperty<IVisualPart<? extends Node>> parentProperty = new SimpleObjectProperty<>();
  private final ObservableList<IVisualPart<? extends Node>> children = FXCollections.observableArrayList();
  private final ObservableList<IVisualPart<? extends Node>> childrenUnmodifiable = FXCollections
      .unmodifiableObservableList(children);
  private final ObservableSetMultimap<IVisualPart<? extends Node>, String> anchorages = CollectionUtils
      .observableHashMultimap();
  private final ObservableSetMultimap<IVisualPart<? extends Node>, String> anchoragesUnmodifiable = CollectionUtils
      .unmodifiableObservableSetMultimap(anchorages);
  private ReadOnlySetMultimapWrapper<IVisualPart<? extends Node>, String> anchoragesProperty;
  private final ObservableList<IVisualPart<? extends Node>> anchoreds = FXCollections.observableArrayList();
  private final ObservableList<IVisualPart<? extends Node>> anchoredsUnmodifiable = FXCollections
      .unmodifiableObservableList(anchoreds);
  private final BooleanProperty activeProperty = new SimpleBooleanProperty(false);
  private V visual;
  private boolean refreshVisual = true;
  private IViewer registeredAt;

  protected abstract V doCreateVisual();

  protected abstract void doRefreshVisual(V visual);

  @Override
  public V getVisual() {
    if (visual == null) {
      visual = doCreateVisual();
    }
    return visual;
  }

  @Override
  public void refreshVisual() {
    if (isRefreshVisual()) {
      doRefreshVisual(getVisual());
    }
  }

  @Override
  public boolean isRefreshVisual() {
    return refreshVisual;
  }

  @Override
  public void setRefreshVisual(boolean refreshVisual) {
    this.refreshVisual = refreshVisual;
  }

  // the viewer, for the root part the adaptable it is registered at

  @Override
  public IViewer getAdaptable() {
    return viewer;
  }

  @Override
  public void setAdaptable(IViewer viewer) {
    this.viewer = viewer;
    if (this instanceof IRootPart) {
      refreshRegistration();
    }
  }

  @Override
  public IViewer getViewer() {
    IRootPart<? extends Node> root = getRoot();
    return root == null ? null : root.getAdaptable();
  }

  @Override
  public IRootPart<? extends Node> getRoot() {
    if (this instanceof IRootPart) {
      return (IRootPart<? extends Node>) this;
    }
    if (getParent() != null) {
      return getParent().getRoot();
    }
    for (IVisualPart<? extends Node> anchorage : anchorages.keySet()) {
      IRootPart<? extends Node> root = anchorage.getRoot();
      if (root != null) {
        return root;
      }
    }
    return null;
  }

  // the part tree

  @Override
  public IVisualPart<? extends Node> getParent() {
    return parentProperty.get();
  }

  @Override
  public void setParent(IVisualPart<? extends Node> parent) {
    parentProperty.set(parent);
    refreshRegistration();
  }

  @Override
  public ReadOnlyObjectProperty<IVisualPart<? extends Node>> parentProperty() {
    return parentProperty;
  }

  @Override
  public ObservableList<IVisualPart<? extends Node>> getChildrenUnmodifiable() {
    return childrenUnmodifiable;
  }

  @Override
  public void addChild(IVisualPart<? extends Node> child) {
    addChild(child, children.size());
  }

  @Override
  public void addChild(IVisualPart<? extends Node> child, int index) {
    if (children.contains(child)) {
      throw new IllegalArgumentException("Already a child: " + child);
    }
    children.add(index, child);
    child.setParent(this);
    doAddChildVisual(child, index);
    child.refreshVisual();
    if (isActive()) {
      child.activate();
    }
  }

  @Override
  public void removeChild(IVisualPart<? extends Node> child) {
    int index = children.indexOf(child);
    if (index < 0) {
      throw new IllegalArgumentException("Not a child: " + child);
    }
    if (child.isActive()) {
      child.deactivate();
    }
    doRemoveChildVisual(child, index);
    child.setParent(null);
    children.remove(index);
  }

  /**
   * Removes the children together: they are deactivated, their visuals are taken out in one
   * {@link #removeVisuals(HashMap, List)} call, and then they leave the tree.
   */
  @Override
  public void removeChildren(List<? extends IVisualPart<? extends Node>> toRemove) {
    List<IVisualPart<? extends Node>> removed = new ArrayList<>(toRemove);
    HashMap<Parent, List<Node>> visualsByParent = new HashMap<>();
    List<Node> removedVisuals = new ArrayList<>();
    for (IVisualPart<? extends Node> child : removed) {
      if (!children.contains(child)) {
        throw new IllegalArgumentException("Not a child: " + child);
      }
      if (child.isActive()) {
        child.deactivate();
      }
      Node visual = child.getVisual();
      removedVisuals.add(visual);
      if (visual.getParent() != null) {
        visualsByParent.computeIfAbsent(visual.getParent(), p -> new ArrayList<>()).add(visual);
      }
    }
    removeVisuals(visualsByParent, removedVisuals);
    for (IVisualPart<? extends Node> child : removed) {
      child.setParent(null);
      children.remove(child);
    }
  }

  /**
   * Takes the visuals of children being removed out of this part's visual: the visuals by the node
   * that holds them, and all of them. Each child whose visual is listed is removed as
   * {@link #doRemoveChildVisual(IVisualPart, int)} removes it.
   */
  protected void removeVisuals(HashMap<Parent, List<Node>> visualsByParent, List removedVisuals) {
    for (IVisualPart<? extends Node> child : new ArrayList<>(children)) {
      if (removedVisuals.contains(child.getVisual())) {
        doRemoveChildVisual(child, children.indexOf(child));
      }
    }
  }

  @Override
  public void reorderChild(IVisualPart<? extends Node> child, int index) {
    int old = children.indexOf(child);
    if (old < 0) {
      throw new IllegalArgumentException("Not a child: " + child);
    }
    doRemoveChildVisual(child, old);
    children.remove(old);
    // the index was taken with the child still in the list: past the others once it is out, it goes last
    children.add(Math.min(index, children.size()), child);
    doAddChildVisual(child, index);
  }

  /**
   * Puts the child's visual into this part's visual, when that is a pane or a group.
   */
  protected void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
    // Unlike GEF's AbstractVisualPart, which throws UnsupportedOperationException here unless a
    // subclass overrides it, this stub adds the child's visual itself when this part's visual is a
    // Pane or a Group. It clamps the index to the node list's size and throws only for other
    // visual types.
    List<Node> nodes = visualChildren();
    if (nodes == null) {
      throw new UnsupportedOperationException(getClass().getName() + " does not hold child visuals");
    }
    nodes.add(Math.min(index, nodes.size()), child.getVisual());
  }

  /**
   * As with adding, GEF's default throws UnsupportedOperationException. This stub removes the
   * child's visual from a Pane or Group visual by identity and ignores the index.
   */
  protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
    List<Node> nodes = visualChildren();
    if (nodes == null) {
      throw new UnsupportedOperationException(getClass().getName() + " does not hold child visuals");
    }
    nodes.remove(child.getVisual());
  }

  private List<Node> visualChildren() {
    V v = getVisual();
    if (v instanceof Pane) {
      return ((Pane) v).getChildren();
    }
    if (v instanceof Group) {
      return ((Group) v).getChildren();
    }
    return null;
  }

  // anchorages

  @Override
  public ObservableSetMultimap<IVisualPart<? extends Node>, String> getAnchoragesUnmodifiable() {
    return anchoragesUnmodifiable;
  }

  @Override
  public ReadOnlySetMultimapProperty<IVisualPart<? extends Node>, String> anchoragesUnmodifiableProperty() {
    if (anchoragesProperty == null) {
      anchoragesProperty = new ReadOnlySetMultimapWrapper<>(anchoragesUnmodifiable);
    }
    return anchoragesProperty.getReadOnlyProperty();
  }

  @Override
  public ObservableList<IVisualPart<? extends Node>> getAnchoredsUnmodifiable() {
    return anchoredsUnmodifiable;
  }

  @Override
  public void attachToAnchorage(IVisualPart<? extends Node> anchorage, String role) {
    if (anchorages.containsEntry(anchorage, role)) {
      throw new IllegalArgumentException("Already attached to " + anchorage + " with role " + role);
    }
    anchorages.put(anchorage, role);
    anchorage.attachAnchored(this);
    refreshRegistration();
    doAttachToAnchorageVisual(anchorage, role);
    refreshVisual();
  }

  @Override
  public void detachFromAnchorage(IVisualPart<? extends Node> anchorage) {
    detachFromAnchorage(anchorage, AdapterKey.DEFAULT_ROLE);
  }

  @Override
  public void detachFromAnchorage(IVisualPart<? extends Node> anchorage, String role) {
    if (!anchorages.containsEntry(anchorage, role)) {
      throw new IllegalArgumentException("Not attached to " + anchorage + " with role " + role);
    }
    doDetachFromAnchorageVisual(anchorage, role);
    anchorage.detachAnchored(this);
    anchorages.remove(anchorage, role);
    refreshRegistration();
  }

  @Override
  public void attachAnchored(IVisualPart<? extends Node> anchored) {
    anchoreds.add(anchored);
  }

  @Override
  public void detachAnchored(IVisualPart<? extends Node> anchored) {
    anchoreds.remove(anchored);
  }

  /**
   * Called when this part is attached to an anchorage; does nothing unless overridden.
   */
  protected void doAttachToAnchorageVisual(IVisualPart<? extends Node> anchorage, String role) {
  }

  /**
   * GEF's default throws UnsupportedOperationException when not overridden. This stub does nothing
   * here, as it does for attaching.
   */
  protected void doDetachFromAnchorageVisual(IVisualPart<? extends Node> anchorage, String role) {
  }

  // registration in the viewer's maps

  private void refreshRegistration() {
    IViewer viewer = getViewer();
    if (viewer != registeredAt) {
      if (registeredAt != null) {
        unregister(registeredAt);
      }
      registeredAt = viewer;
      if (viewer != null) {
        register(viewer);
      }
    }
    for (IVisualPart<? extends Node> child : children) {
      if (child instanceof AbstractVisualPart) {
        ((AbstractVisualPart<?>) child).refreshRegistration();
      }
    }
  }

  /**
   * Enters this part's visual in the viewer's visual part map.
   */
  protected void register(IViewer viewer) {
    viewer.getVisualPartMap().put(getVisual(), this);
  }

  protected void unregister(IViewer viewer) {
    if (viewer.getVisualPartMap().get(getVisual()) == this) {
      viewer.getVisualPartMap().remove(getVisual());
    }
  }

  // activation

  @Override
  public void activate() {
    if (!isActive()) {
      activeProperty.set(true);
      adaptableSupport.activateAdapters();
      doActivate();
      for (IVisualPart<? extends Node> child : new ArrayList<>(children)) {
        child.activate();
      }
    }
  }

  @Override
  public void deactivate() {
    if (isActive()) {
      for (IVisualPart<? extends Node> child : new ArrayList<>(children)) {
        child.deactivate();
      }
      doDeactivate();
      adaptableSupport.deactivateAdapters();
      activeProperty.set(false);
    }
  }

  protected void doActivate() {
  }

  protected void doDeactivate() {
  }

  @Override
  public boolean isActive() {
    return activeProperty.get();
  }

  @Override
  public ReadOnlyBooleanProperty activeProperty() {
    return activeProperty;
  }

  @Override
  public void dispose() {
    if (isActive()) {
      deactivate();
    }
    if (registeredAt != null) {
      unregister(registeredAt);
      registeredAt = null;
    }
    adaptableSupport.dispose();
  }
}

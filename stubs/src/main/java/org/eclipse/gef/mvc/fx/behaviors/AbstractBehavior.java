/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.behaviors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;

import org.eclipse.gef.common.activate.IActivatable;
import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IHandlePartFactory;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * A part adapter that reacts to model changes, typically by showing feedback and handle parts.
 * Feedback and handles are created by the viewer's factories for a set of target parts, attached
 * to those targets as anchoreds and added to the root part; they are kept per target set.
 */
public abstract class AbstractBehavior extends IAdaptable.Bound.Impl<IVisualPart<? extends Node>>
    implements IActivatable {

  private final BooleanProperty activeProperty = new SimpleBooleanProperty(false);
  private final Map<Set<IVisualPart<? extends Node>>, List<IFeedbackPart<? extends Node>>> feedbackPerTargetSet = new LinkedHashMap<>();
  private final Map<Set<IVisualPart<? extends Node>>, List<IHandlePart<? extends Node>>> handlesPerTargetSet = new LinkedHashMap<>();

  public IVisualPart<? extends Node> getHost() {
    return getAdaptable();
  }

  @Override
  public void activate() {
    if (!isActive()) {
      activeProperty.set(true);
      doActivate();
    }
  }

  @Override
  public void deactivate() {
    if (isActive()) {
      doDeactivate();
      clearFeedback();
      clearHandles();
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

  /**
   * The targets as a set that compares its parts by identity.
   */
  protected static Set<IVisualPart<? extends Node>> toSet(Collection<? extends IVisualPart<? extends Node>> targets) {
    Set<IVisualPart<? extends Node>> set = Collections.newSetFromMap(new IdentityHashMap<>());
    set.addAll(targets);
    return set;
  }

  private static IViewer viewerOf(Collection<? extends IVisualPart<? extends Node>> targets) {
    for (IVisualPart<? extends Node> target : targets) {
      if (target.getViewer() != null) {
        return target.getViewer();
      }
    }
    return null;
  }

  // feedback

  protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer) {
    return viewer.getAdapter(IFeedbackPartFactory.class);
  }

  protected IFeedbackPartFactory getFeedbackPartFactory(IViewer viewer, String role) {
    return viewer.getAdapter(AdapterKey.get(IFeedbackPartFactory.class, role));
  }

  protected Map<Set<IVisualPart<? extends Node>>, List<IFeedbackPart<? extends Node>>> getFeedbackPerTargetSet() {
    return feedbackPerTargetSet;
  }

  protected void addFeedback(IVisualPart<? extends Node> target) {
    addFeedback(Collections.singletonList(target));
  }

  /**
   * Creates feedback for the targets with the viewer's feedback part factory.
   */
  protected void addFeedback(List<? extends IVisualPart<? extends Node>> targets) {
    IViewer viewer = viewerOf(targets);
    Set<IVisualPart<? extends Node>> key = toSet(targets);
    if (viewer == null || feedbackPerTargetSet.containsKey(key)) {
      return;
    }
    IFeedbackPartFactory factory = getFeedbackPartFactory(viewer);
    List<IFeedbackPart<? extends Node>> parts = factory == null ? new ArrayList<>()
        : factory.createFeedbackParts(targets, new HashMap<>());
    feedbackPerTargetSet.put(key, parts);
    addAnchoreds(targets, parts);
  }

  protected void removeFeedback(IVisualPart<? extends Node> target) {
    removeFeedback(Collections.singletonList(target));
  }

  protected void removeFeedback(Collection<? extends IVisualPart<? extends Node>> targets) {
    List<IFeedbackPart<? extends Node>> parts = feedbackPerTargetSet.remove(toSet(targets));
    if (parts != null) {
      removeAnchoreds(targets, parts);
    }
  }

  protected void clearFeedback() {
    for (Set<IVisualPart<? extends Node>> targets : new ArrayList<>(feedbackPerTargetSet.keySet())) {
      removeFeedback(targets);
    }
  }

  protected List<IFeedbackPart<? extends Node>> getFeedback(IVisualPart<? extends Node> target) {
    List<IFeedbackPart<? extends Node>> parts = feedbackPerTargetSet.get(toSet(Collections.singletonList(target)));
    return parts == null ? Collections.emptyList() : parts;
  }

  protected boolean hasFeedback(IVisualPart<? extends Node> target) {
    return hasFeedback(Collections.singletonList(target));
  }

  protected boolean hasFeedback(Collection<? extends IVisualPart<? extends Node>> targets) {
    return feedbackPerTargetSet.containsKey(toSet(targets));
  }

  // handles

  protected IHandlePartFactory getHandlePartFactory(IViewer viewer) {
    return viewer.getAdapter(IHandlePartFactory.class);
  }

  protected IHandlePartFactory getHandlePartFactory(IViewer viewer, String role) {
    return viewer.getAdapter(AdapterKey.get(IHandlePartFactory.class, role));
  }

  protected Map<Set<IVisualPart<? extends Node>>, List<IHandlePart<? extends Node>>> getHandlesPerTargetSet() {
    return handlesPerTargetSet;
  }

  protected void addHandles(IVisualPart<? extends Node> target) {
    addHandles(Collections.singletonList(target));
  }

  /**
   * Creates handles for the targets with the viewer's handle part factory.
   */
  protected void addHandles(List<? extends IVisualPart<? extends Node>> targets) {
    IViewer viewer = viewerOf(targets);
    Set<IVisualPart<? extends Node>> key = toSet(targets);
    if (viewer == null || handlesPerTargetSet.containsKey(key)) {
      return;
    }
    IHandlePartFactory factory = getHandlePartFactory(viewer);
    List<IHandlePart<? extends Node>> parts = factory == null ? new ArrayList<>()
        : factory.createHandleParts(targets, new HashMap<>());
    handlesPerTargetSet.put(key, parts);
    addAnchoreds(targets, parts);
  }

  protected void removeHandles(IVisualPart<? extends Node> target) {
    removeHandles(Collections.singletonList(target));
  }

  protected void removeHandles(Collection<? extends IVisualPart<? extends Node>> targets) {
    List<IHandlePart<? extends Node>> parts = handlesPerTargetSet.remove(toSet(targets));
    if (parts != null) {
      removeAnchoreds(targets, parts);
    }
  }

  protected void clearHandles() {
    for (Set<IVisualPart<? extends Node>> targets : new ArrayList<>(handlesPerTargetSet.keySet())) {
      removeHandles(targets);
    }
  }

  protected List<IHandlePart<? extends Node>> getHandles(IVisualPart<? extends Node> target) {
    List<IHandlePart<? extends Node>> parts = handlesPerTargetSet.get(toSet(Collections.singletonList(target)));
    return parts == null ? Collections.emptyList() : parts;
  }

  protected boolean hasHandles(IVisualPart<? extends Node> target) {
    return hasHandles(Collections.singletonList(target));
  }

  protected boolean hasHandles(Collection<? extends IVisualPart<? extends Node>> targets) {
    return handlesPerTargetSet.containsKey(toSet(targets));
  }

  // anchoreds

  protected void addAnchoreds(Collection<? extends IVisualPart<? extends Node>> targets,
      List<? extends IVisualPart<? extends Node>> anchoreds) {
    addAnchoreds(targets, anchoreds, -1);
  }

  /**
   * Adds each anchored part to the targets' root part, at the given index among the root's
   * children (appended when negative), then attaches it to each target, so that its visual is in
   * the root's layer when the attachment refreshes it.
   */
  protected void addAnchoreds(Collection<? extends IVisualPart<? extends Node>> targets,
      List<? extends IVisualPart<? extends Node>> anchoreds, int insertionIndex) {
    IRootPart<? extends Node> root = null;
    for (IVisualPart<? extends Node> target : targets) {
      root = root != null ? root : target.getRoot();
    }
    int index = insertionIndex;
    for (IVisualPart<? extends Node> anchored : anchoreds) {
      if (root != null && anchored.getParent() == null) {
        if (index < 0) {
          root.addChild(anchored);
        } else {
          root.addChild(anchored, index++);
        }
      }
      for (IVisualPart<? extends Node> target : targets) {
        anchored.attachToAnchorage(target, AdapterKey.DEFAULT_ROLE);
      }
    }
  }

  protected void removeAnchoreds(Collection<? extends IVisualPart<? extends Node>> targets,
      List<? extends IVisualPart<? extends Node>> anchoreds) {
    for (IVisualPart<? extends Node> anchored : anchoreds) {
      if (anchored.getParent() != null) {
        anchored.getParent().removeChild(anchored);
      }
      for (IVisualPart<? extends Node> target : targets) {
        if (anchored.getAnchoragesUnmodifiable().containsKey(target)) {
          for (String role : new ArrayList<>(anchored.getAnchoragesUnmodifiable().get(target))) {
            anchored.detachFromAnchorage(target, role);
          }
        }
      }
    }
  }
}

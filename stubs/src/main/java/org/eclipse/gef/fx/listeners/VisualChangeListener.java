/*
 * Stand-in for the GEF 5 type org.eclipse.gef.fx.listeners.VisualChangeListener, with the members this project calls.
 */
package org.eclipse.gef.fx.listeners;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.transform.Transform;

/**
 * Watches a node for changes of its local bounds and of the local-to-parent transforms of the
 * node and its ancestors up to (not including) a given ancestor.
 */
public abstract class VisualChangeListener {

  private Node observed;
  private final List<Node> watchedTransforms = new ArrayList<>();
  private final ChangeListener<Bounds> boundsListener = (o, oldValue, newValue) -> {
    boundsInLocalChanged(oldValue, newValue);
    onBoundsChanged();
  };
  private final List<ChangeListener<Transform>> transformListeners = new ArrayList<>();

  protected abstract void boundsInLocalChanged(Bounds oldBounds, Bounds newBounds);

  protected abstract void localToParentTransformChanged(Node visual, Transform oldTransform, Transform newTransform);

  /**
   * Called after each change of the observed node's local bounds.
   */
  protected void onBoundsChanged() {
  }

  /**
   * Starts watching the node, with the transforms of its ancestors below the given one.
   */
  public void register(Node observed, Node observer) {
    if (isRegistered()) {
      unregister();
    }
    this.observed = observed;
    observed.boundsInLocalProperty().addListener(boundsListener);
    for (Node n = observed; n != null && n != observer; n = n.getParent()) {
      Node visual = n;
      ChangeListener<Transform> listener = (o, oldValue, newValue) -> localToParentTransformChanged(visual, oldValue,
          newValue);
      n.localToParentTransformProperty().addListener(listener);
      watchedTransforms.add(n);
      transformListeners.add(listener);
    }
  }

  public void unregister() {
    if (observed != null) {
      observed.boundsInLocalProperty().removeListener(boundsListener);
      for (int i = 0; i < watchedTransforms.size(); i++) {
        watchedTransforms.get(i).localToParentTransformProperty().removeListener(transformListeners.get(i));
      }
      watchedTransforms.clear();
      transformListeners.clear();
      observed = null;
    }
  }

  private boolean isRegistered() {
    return observed != null;
  }
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.AbstractHandlePart, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import java.util.HashMap;
import java.util.Map;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.transform.Transform;

import org.eclipse.gef.fx.listeners.VisualChangeListener;

/**
 * A handle part, shown for the parts it is anchored to. It refreshes its visual whenever an
 * anchorage's visual is resized or moved, so that it stays on its anchorages.
 *
 * @param <V> the visual type
 */
public abstract class AbstractHandlePart<V extends Node> extends AbstractVisualPart<V> implements IHandlePart<V> {

  private final Map<IVisualPart<? extends Node>, VisualChangeListener> anchorageListeners = new HashMap<>();

  @Override
  protected void doAttachToAnchorageVisual(IVisualPart<? extends Node> anchorage, String role) {
    anchorageListeners.computeIfAbsent(anchorage, a -> {
      VisualChangeListener listener = new VisualChangeListener() {
        @Override
        protected void boundsInLocalChanged(Bounds oldBounds, Bounds newBounds) {
          refreshVisual();
        }

        @Override
        protected void localToParentTransformChanged(Node visual, Transform oldTransform, Transform newTransform) {
          refreshVisual();
        }
      };
      // the anchorage's transforms up to the scene's root
      listener.register(a.getVisual(), null);
      return listener;
    });
  }

  @Override
  protected void doDetachFromAnchorageVisual(IVisualPart<? extends Node> anchorage, String role) {
    // the last role on that anchorage
    if (getAnchoragesUnmodifiable().get(anchorage).size() == 1 && anchorageListeners.containsKey(anchorage)) {
      anchorageListeners.remove(anchorage).unregister();
    }
  }
}

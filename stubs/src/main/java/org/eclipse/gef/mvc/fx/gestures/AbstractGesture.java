/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.gestures.AbstractGesture, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.gestures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.domain.IDomain;
import org.eclipse.gef.mvc.fx.handlers.IHandler;
import org.eclipse.gef.mvc.fx.parts.PartUtils;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * A gesture of a domain. While active it is attached to each scene that holds the canvas of one
 * of the domain's viewers (once per scene, following canvases that move to another scene), where
 * a subclass installs its event filters.
 */
public abstract class AbstractGesture extends IAdaptable.Bound.Impl<IDomain> implements IGesture {

  private boolean active;
  private boolean initialized;
  private final Map<Parent, ChangeListener<Scene>> canvasListeners = new IdentityHashMap<>();
  private final Map<Scene, Integer> viewersPerScene = new IdentityHashMap<>();

  public IDomain getDomain() {
    return getAdaptable();
  }

  public IHandlerResolver getHandlerResolver() {
    return getDomain().getAdapter(IHandlerResolver.class);
  }

  /**
   * Initializes the gesture on its first activation, then runs {@link #activate()}.
   */
  @Override
  public final void activate(Object... none) {
    if (active) {
      return;
    }
    if (!initialized) {
      initialized = true;
      initialize();
    }
    active = true;
    activate();
  }

  @Override
  public final void deactivate(Object... none) {
    if (active) {
      deactivate();
      active = false;
    }
  }

  @Override
  public boolean isActive() {
    return active;
  }

  /**
   * Prepares what the gesture keeps across activations; runs once, before the first activation.
   */
  protected void initialize() {
  }

  /**
   * Attaches to the scenes of the domain's viewers' canvases.
   */
  protected void activate() {
    for (IViewer viewer : getDomain().getViewers().values()) {
      Parent canvas = viewer.getCanvas();
      if (canvas == null || canvasListeners.containsKey(canvas)) {
        continue;
      }
      ChangeListener<Scene> listener = (observable, oldScene, newScene) -> {
        if (oldScene != null) {
          release(oldScene);
        }
        if (newScene != null) {
          acquire(newScene);
        }
      };
      canvas.sceneProperty().addListener(listener);
      canvasListeners.put(canvas, listener);
      if (canvas.getScene() != null) {
        acquire(canvas.getScene());
      }
    }
  }

  /**
   * Detaches from all scenes it is attached to.
   */
  protected void deactivate() {
    for (Map.Entry<Parent, ChangeListener<Scene>> entry : canvasListeners.entrySet()) {
      entry.getKey().sceneProperty().removeListener(entry.getValue());
    }
    canvasListeners.clear();
    for (Scene scene : new ArrayList<>(viewersPerScene.keySet())) {
      viewersPerScene.remove(scene);
      detachFromScene(scene);
    }
  }

  /**
   * Installs the gesture's event filters or handlers on the scene.
   */
  protected void attachToScene(Scene scene) {
  }

  protected void detachFromScene(Scene scene) {
  }

  private void acquire(Scene scene) {
    Integer count = viewersPerScene.get(scene);
    viewersPerScene.put(scene, count == null ? 1 : count + 1);
    if (count == null) {
      attachToScene(scene);
    }
  }

  private void release(Scene scene) {
    Integer count = viewersPerScene.get(scene);
    if (count == null) {
      return;
    }
    if (count > 1) {
      viewersPerScene.put(scene, count - 1);
    } else {
      viewersPerScene.remove(scene);
      detachFromScene(scene);
    }
  }

  /**
   * The handlers of the given type for the event target, when it is a node, as the domain's handler resolver finds
   * them in the viewer that holds the node; none when no viewer holds it.
   */
  <T extends IHandler> List<? extends T> findHandlers(Object target, Class<T> handlerType) {
    if (!(target instanceof Node)) {
      return Collections.emptyList();
    }
    IViewer viewer = PartUtils.retrieveViewer(getDomain(), (Node) target);
    IHandlerResolver resolver = getHandlerResolver();
    if (viewer == null || resolver == null) {
      return Collections.emptyList();
    }
    return resolver.resolve(this, (Node) target, viewer, handlerType);
  }
}

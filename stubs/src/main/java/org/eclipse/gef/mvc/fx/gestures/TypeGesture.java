/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.gestures.TypeGesture, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.gestures;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.eclipse.gef.mvc.fx.handlers.IOnStrokeHandler;

/**
 * A stroke runs from the first key press to the release of the last held key. Its first press
 * goes to the stroke handlers of the part that holds the focus owner, which get the further
 * presses and releases and the final release inside one execution transaction.
 */
public class TypeGesture extends AbstractGesture {

  private final Map<Scene, EventHandler<KeyEvent>> keyFilters = new IdentityHashMap<>();
  private final Set<KeyCode> pressedKeys = new HashSet<>();
  private List<IOnStrokeHandler> strokeHandlers;

  @Override
  protected void attachToScene(Scene scene) {
    EventHandler<KeyEvent> filter = this::keyEvent;
    scene.addEventFilter(KeyEvent.ANY, filter);
    keyFilters.put(scene, filter);
  }

  @Override
  protected void detachFromScene(Scene scene) {
    scene.removeEventFilter(KeyEvent.ANY, keyFilters.remove(scene));
  }

  @Override
  protected void deactivate() {
    reset();
    super.deactivate();
  }

  /**
   * Aborts the stroke in progress, as when the window loses the focus and the releases of the held
   * keys would never arrive.
   */
  public void reset() {
    pressedKeys.clear();
    if (strokeHandlers != null) {
      List<IOnStrokeHandler> handlers = strokeHandlers;
      strokeHandlers = null;
      for (IOnStrokeHandler handler : handlers) {
        handler.abortPress();
      }
      getDomain().closeExecutionTransaction(this);
    }
  }

  private void keyEvent(KeyEvent event) {
    if (event.getEventType() == KeyEvent.KEY_PRESSED) {
      if (strokeHandlers == null) {
        List<? extends IOnStrokeHandler> handlers = findHandlers(event.getTarget(), IOnStrokeHandler.class);
        if (handlers.isEmpty()) {
          return;
        }
        strokeHandlers = new ArrayList<>(handlers);
        pressedKeys.add(event.getCode());
        getDomain().openExecutionTransaction(this);
        for (IOnStrokeHandler handler : strokeHandlers) {
          handler.initialPress(event);
        }
      } else {
        pressedKeys.add(event.getCode());
        for (IOnStrokeHandler handler : strokeHandlers) {
          handler.press(event);
        }
      }
    } else if (event.getEventType() == KeyEvent.KEY_RELEASED && strokeHandlers != null) {
      pressedKeys.remove(event.getCode());
      if (!pressedKeys.isEmpty()) {
        for (IOnStrokeHandler handler : strokeHandlers) {
          handler.release(event);
        }
        return;
      }
      List<IOnStrokeHandler> handlers = strokeHandlers;
      strokeHandlers = null;
      for (IOnStrokeHandler handler : handlers) {
        handler.finalRelease(event);
      }
      getDomain().closeExecutionTransaction(this);
    }
  }
}

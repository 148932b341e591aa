/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.gestures.ClickDragGesture, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.gestures;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;

/**
 * A mouse press calls each click handler of the pressed part (the resolver gives the nearest part's
 * handlers only, so those of its ancestors do not also run), and starts a drag with its drag handlers, which get the drags and the release (with
 * the distance from the press, in scene coordinates) inside one execution transaction. While no
 * button is held, the drag handlers of the part under the mouse are asked to show their indication
 * cursor, on moves and on key presses and releases.
 */
public class ClickDragGesture extends AbstractGesture {

  private final Map<Scene, EventHandler<MouseEvent>> mouseFilters = new IdentityHashMap<>();
  private final Map<Scene, EventHandler<KeyEvent>> keyFilters = new IdentityHashMap<>();
  private List<IOnDragHandler> dragHandlers;
  private double pressX;
  private double pressY;
  private Object hoverTarget;
  private IOnDragHandler indicationHandler;

  @Override
  protected void attachToScene(Scene scene) {
    EventHandler<MouseEvent> mouseFilter = this::mouseEvent;
    EventHandler<KeyEvent> keyFilter = this::keyEvent;
    scene.addEventFilter(MouseEvent.ANY, mouseFilter);
    scene.addEventFilter(KeyEvent.ANY, keyFilter);
    mouseFilters.put(scene, mouseFilter);
    keyFilters.put(scene, keyFilter);
  }

  @Override
  protected void detachFromScene(Scene scene) {
    scene.removeEventFilter(MouseEvent.ANY, mouseFilters.remove(scene));
    scene.removeEventFilter(KeyEvent.ANY, keyFilters.remove(scene));
  }

  /**
   * Aborts a drag in progress.
   */
  @Override
  protected void deactivate() {
    if (dragHandlers != null) {
      for (IOnDragHandler handler : dragHandlers) {
        handler.abortDrag();
      }
      dragHandlers = null;
      getDomain().closeExecutionTransaction(this);
    }
    hideIndicationCursor();
    hoverTarget = null;
    super.deactivate();
  }

  private void mouseEvent(MouseEvent event) {
    if (event.getEventType() == MouseEvent.MOUSE_PRESSED) {
      press(event);
    } else if (event.getEventType() == MouseEvent.MOUSE_DRAGGED) {
      if (dragHandlers != null) {
        Dimension delta = delta(event);
        for (IOnDragHandler handler : dragHandlers) {
          handler.drag(event, delta);
        }
      }
    } else if (event.getEventType() == MouseEvent.MOUSE_RELEASED) {
      release(event);
    } else if (event.getEventType() == MouseEvent.MOUSE_MOVED) {
      hoverTarget = event.getTarget();
      updateIndicationCursor(event, null);
    }
  }

  private void press(MouseEvent event) {
    if (dragHandlers != null) {
      return;
    }
    List<? extends IOnClickHandler> clickHandlers = findHandlers(event.getTarget(), IOnClickHandler.class);
    if (!clickHandlers.isEmpty()) {
      getDomain().openExecutionTransaction(this);
      for (IOnClickHandler handler : clickHandlers) {
        handler.click(event);
      }
      getDomain().closeExecutionTransaction(this);
    }
    List<? extends IOnDragHandler> handlers = findHandlers(event.getTarget(), IOnDragHandler.class);
    if (handlers.isEmpty()) {
      return;
    }
    hideIndicationCursor();
    dragHandlers = new ArrayList<>(handlers);
    pressX = event.getSceneX();
    pressY = event.getSceneY();
    getDomain().openExecutionTransaction(this);
    for (IOnDragHandler handler : dragHandlers) {
      handler.startDrag(event);
    }
  }

  private void release(MouseEvent event) {
    if (dragHandlers == null) {
      return;
    }
    Dimension delta = delta(event);
    List<IOnDragHandler> handlers = dragHandlers;
    dragHandlers = null;
    for (IOnDragHandler handler : handlers) {
      handler.endDrag(event, delta);
    }
    getDomain().closeExecutionTransaction(this);
    Node underMouse = event.getPickResult() == null ? null : event.getPickResult().getIntersectedNode();
    hoverTarget = underMouse != null ? underMouse : event.getTarget();
    updateIndicationCursor(event, null);
  }

  private Dimension delta(MouseEvent event) {
    return new Dimension(event.getSceneX() - pressX, event.getSceneY() - pressY);
  }

  private void keyEvent(KeyEvent event) {
    if (event.getEventType() == KeyEvent.KEY_PRESSED || event.getEventType() == KeyEvent.KEY_RELEASED) {
      updateIndicationCursor(null, event);
    }
  }

  /**
   * Asks the drag handlers of the part under the mouse, in order, to show their indication cursor,
   * after the handler that showed it last has hidden it; the first that shows it is kept.
   */
  private void updateIndicationCursor(MouseEvent mouseEvent, KeyEvent keyEvent) {
    if (dragHandlers != null) {
      return;
    }
    hideIndicationCursor();
    for (IOnDragHandler handler : findHandlers(hoverTarget, IOnDragHandler.class)) {
      if (mouseEvent != null ? handler.showIndicationCursor(mouseEvent) : handler.showIndicationCursor(keyEvent)) {
        indicationHandler = handler;
        return;
      }
    }
  }

  private void hideIndicationCursor() {
    if (indicationHandler != null) {
      indicationHandler.hideIndicationCursor();
      indicationHandler = null;
    }
  }
}

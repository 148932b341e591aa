/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.gestures.PinchSpreadGesture, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.gestures;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.input.ZoomEvent;

import org.eclipse.gef.mvc.fx.handlers.IOnPinchSpreadHandler;

/**
 * A touch zoom that starts over a part with pinch/spread handlers: they get its start, every zoom
 * step and its end inside one execution transaction.
 */
public class PinchSpreadGesture extends AbstractGesture {

  private final Map<Scene, EventHandler<ZoomEvent>> zoomFilters = new IdentityHashMap<>();
  private List<IOnPinchSpreadHandler> zoomHandlers;

  @Override
  protected void attachToScene(Scene scene) {
    EventHandler<ZoomEvent> filter = this::zoomEvent;
    scene.addEventFilter(ZoomEvent.ANY, filter);
    zoomFilters.put(scene, filter);
  }

  @Override
  protected void detachFromScene(Scene scene) {
    scene.removeEventFilter(ZoomEvent.ANY, zoomFilters.remove(scene));
  }

  /**
   * Aborts a zoom in progress.
   */
  @Override
  protected void deactivate() {
    if (zoomHandlers != null) {
      List<IOnPinchSpreadHandler> handlers = zoomHandlers;
      zoomHandlers = null;
      for (IOnPinchSpreadHandler handler : handlers) {
        handler.abortZoom();
      }
      getDomain().closeExecutionTransaction(this);
    }
    super.deactivate();
  }

  private void zoomEvent(ZoomEvent event) {
    if (event.getEventType() == ZoomEvent.ZOOM_STARTED && zoomHandlers == null) {
      List<? extends IOnPinchSpreadHandler> handlers = findHandlers(event.getTarget(), IOnPinchSpreadHandler.class);
      if (handlers.isEmpty()) {
        return;
      }
      zoomHandlers = new ArrayList<>(handlers);
      getDomain().openExecutionTransaction(this);
      for (IOnPinchSpreadHandler handler : zoomHandlers) {
        handler.startZoom(event);
      }
    } else if (event.getEventType() == ZoomEvent.ZOOM && zoomHandlers != null) {
      for (IOnPinchSpreadHandler handler : zoomHandlers) {
        handler.zoom(event);
      }
    } else if (event.getEventType() == ZoomEvent.ZOOM_FINISHED && zoomHandlers != null) {
      List<IOnPinchSpreadHandler> handlers = zoomHandlers;
      zoomHandlers = null;
      for (IOnPinchSpreadHandler handler : handlers) {
        handler.endZoom(event);
      }
      getDomain().closeExecutionTransaction(this);
    }
  }
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.handlers.IOnPinchSpreadHandler, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.handlers;

import javafx.scene.input.ZoomEvent;

/**
 * Handles a pinch or spread (zoom) gesture over its host.
 */
public interface IOnPinchSpreadHandler extends IHandler {

  void startZoom(ZoomEvent event);

  void zoom(ZoomEvent event);

  void endZoom(ZoomEvent event);

  void abortZoom();
}

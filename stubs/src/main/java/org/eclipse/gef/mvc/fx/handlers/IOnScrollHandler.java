/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.handlers.IOnScrollHandler, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.handlers;

import javafx.scene.input.ScrollEvent;

/**
 * Handles a sequence of scroll events over its host.
 */
public interface IOnScrollHandler extends IHandler {

  void startScroll(ScrollEvent event);

  void scroll(ScrollEvent event);

  void endScroll();

  void abortScroll();
}

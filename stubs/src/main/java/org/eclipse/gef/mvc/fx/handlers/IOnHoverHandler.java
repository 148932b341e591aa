/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.handlers.IOnHoverHandler, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.handlers;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

/**
 * Handles the mouse moving over its host.
 */
public interface IOnHoverHandler extends IHandler {

  void hover(MouseEvent event);

  /**
   * Called when the mouse has rested on the node for a while.
   */
  void hoverIntent(Node hoverIntent);
}

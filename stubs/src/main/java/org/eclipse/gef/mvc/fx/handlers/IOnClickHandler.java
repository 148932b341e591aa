/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.handlers.IOnClickHandler, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.handlers;

import javafx.scene.input.MouseEvent;

/**
 * Handles a mouse click on its host.
 */
public interface IOnClickHandler extends IHandler {

  void click(MouseEvent event);
}

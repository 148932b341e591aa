/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.handlers.IOnStrokeHandler, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.handlers;

import javafx.scene.input.KeyEvent;

/**
 * Handles a key stroke while its host has the focus: the first press, further presses and
 * releases, and the last release.
 */
public interface IOnStrokeHandler extends IHandler {

  void initialPress(KeyEvent event);

  void press(KeyEvent event);

  void release(KeyEvent event);

  void finalRelease(KeyEvent event);

  void abortPress();
}

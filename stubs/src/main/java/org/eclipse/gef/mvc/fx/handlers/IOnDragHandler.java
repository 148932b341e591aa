/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.handlers.IOnDragHandler, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.handlers;

import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Dimension;

/**
 * Handles a mouse drag that starts on its host; the delta is measured from the press, in scene
 * coordinates.
 */
public interface IOnDragHandler extends IHandler {

  void startDrag(MouseEvent event);

  void drag(MouseEvent event, Dimension delta);

  void endDrag(MouseEvent event, Dimension delta);

  void abortDrag();

  /**
   * Shows the cursor that tells a drag is possible; returns whether it did.
   */
  boolean showIndicationCursor(MouseEvent event);

  boolean showIndicationCursor(KeyEvent event);

  void hideIndicationCursor();
}

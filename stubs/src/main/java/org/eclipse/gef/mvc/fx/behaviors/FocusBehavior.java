/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.behaviors.FocusBehavior, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.behaviors;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.input.MouseEvent;

/**
 * A root part behavior that gives the viewer's canvas the keyboard focus when the mouse is pressed
 * in it and no node inside the canvas has taken the focus, so that key strokes reach the viewer's
 * parts.
 */
public class FocusBehavior extends AbstractBehavior {

  private Parent canvas;
  private final EventHandler<MouseEvent> pressHandler = event -> {
    Node focusOwner = canvas.getScene() == null ? null : canvas.getScene().getFocusOwner();
    for (Node n = focusOwner; n != null; n = n.getParent()) {
      if (n == canvas) {
        return;
      }
    }
    canvas.requestFocus();
  };

  @Override
  protected void doActivate() {
    canvas = getHost().getViewer() == null ? null : getHost().getViewer().getCanvas();
    if (canvas != null) {
      canvas.addEventHandler(MouseEvent.MOUSE_PRESSED, pressHandler);
    }
  }

  @Override
  protected void doDeactivate() {
    if (canvas != null) {
      canvas.removeEventHandler(MouseEvent.MOUSE_PRESSED, pressHandler);
      canvas = null;
    }
  }
}

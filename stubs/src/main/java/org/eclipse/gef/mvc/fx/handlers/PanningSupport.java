/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.handlers.PanningSupport, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.handlers;

import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.scene.Node;

import org.eclipse.gef.fx.nodes.InfiniteCanvas;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.policies.ViewportPolicy;

/**
 * Scrolls the canvas so that no empty space is shown beside the content at the top-left or the
 * bottom-right, where the content is large enough to fill the viewport.
 */
public class PanningSupport {

  /**
   * Removes the free space on the sides named by the position (TOP_LEFT or BOTTOM_RIGHT), by
   * scrolling within the policy's current interaction.
   */
  public void removeFreeSpace(ViewportPolicy policy, Pos orientation, boolean isPanning) {
    IVisualPart<? extends Node> host = policy.getHost();
    InfiniteCanvas canvas = (InfiniteCanvas) host.getRoot().getViewer().getCanvas();
    Bounds content = canvas.getContentBounds();
    double dx = 0;
    double dy = 0;
    if (orientation == Pos.TOP_LEFT) {
      if (content.getMinX() > 0 && content.getWidth() >= canvas.getWidth()) {
        dx = -content.getMinX();
      }
      if (content.getMinY() > 0 && content.getHeight() >= canvas.getHeight()) {
        dy = -content.getMinY();
      }
    } else if (orientation == Pos.BOTTOM_RIGHT) {
      if (content.getMaxX() < canvas.getWidth() && content.getWidth() >= canvas.getWidth()) {
        dx = canvas.getWidth() - content.getMaxX();
      }
      if (content.getMaxY() < canvas.getHeight() && content.getHeight() >= canvas.getHeight()) {
        dy = canvas.getHeight() - content.getMaxY();
      }
    }
    if (dx != 0 || dy != 0) {
      policy.scroll(true, dx, dy);
    }
  }
}

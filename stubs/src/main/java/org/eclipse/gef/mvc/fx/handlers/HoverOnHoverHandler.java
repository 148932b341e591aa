/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.handlers.HoverOnHoverHandler, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.handlers;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.models.HoverModel;

/**
 * Makes its host the hovered part of the viewer's hover model while the mouse is over it.
 */
public class HoverOnHoverHandler extends AbstractHandler implements IOnHoverHandler {

  protected boolean isHover(MouseEvent event) {
    return true;
  }

  @Override
  public void hover(MouseEvent event) {
    if (isHover(event)) {
      HoverModel hoverModel = getHost().getViewer().getAdapter(HoverModel.class);
      if (hoverModel != null && hoverModel.getHover() != getHost()) {
        hoverModel.setHover(getHost());
      }
    }
  }

  @Override
  public void hoverIntent(Node hoverIntent) {
  }
}

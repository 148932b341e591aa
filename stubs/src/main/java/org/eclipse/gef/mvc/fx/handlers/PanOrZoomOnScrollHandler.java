/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.handlers.PanOrZoomOnScrollHandler, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.handlers;

import javafx.scene.input.ScrollEvent;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.mvc.fx.operations.ITransactionalOperation;
import org.eclipse.gef.mvc.fx.policies.ViewportPolicy;

/**
 * Scrolling pans the viewer; with Ctrl held it zooms about the pointer. Shift swaps the pan
 * direction. The change of one scroll sequence is executed on the domain at its end.
 */
public class PanOrZoomOnScrollHandler extends AbstractHandler implements IOnScrollHandler {

  private ViewportPolicy viewportPolicy;

  protected ViewportPolicy getViewportPolicy() {
    return getHost().getRoot().getAdapter(ViewportPolicy.class);
  }

  /**
   * Whether panning keeps the content in view; this handler pans freely.
   */
  protected boolean isContentRestricted() {
    return false;
  }

  protected double computeZoomFactor(ScrollEvent event) {
    return event.getDeltaY() > 0 ? 1.05 : 1 / 1.05;
  }

  @Override
  public void startScroll(ScrollEvent event) {
    viewportPolicy = getViewportPolicy();
    if (viewportPolicy != null) {
      viewportPolicy.init();
    }
  }

  @Override
  public void scroll(ScrollEvent event) {
    if (viewportPolicy == null) {
      return;
    }
    if (event.isControlDown()) {
      zoom(event);
    } else {
      pan(event);
    }
  }

  protected void pan(ScrollEvent event) {
    boolean swap = event.isShiftDown();
    double dx = swap ? event.getDeltaY() : event.getDeltaX();
    double dy = swap ? event.getDeltaX() : event.getDeltaY();
    viewportPolicy.scroll(true, dx, dy);
  }

  protected void zoom(ScrollEvent event) {
    viewportPolicy.zoom(true, true, computeZoomFactor(event), event.getSceneX(), event.getSceneY());
  }

  @Override
  public void endScroll() {
    if (viewportPolicy == null) {
      return;
    }
    ITransactionalOperation operation = viewportPolicy.commit();
    viewportPolicy = null;
    if (operation != null) {
      try {
        getHost().getRoot().getViewer().getDomain().execute(operation, new NullProgressMonitor());
      } catch (ExecutionException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  @Override
  public void abortScroll() {
    if (viewportPolicy != null) {
      viewportPolicy.rollback();
      viewportPolicy = null;
    }
  }
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.gestures.ScrollGesture, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.gestures;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javafx.animation.PauseTransition;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.input.ScrollEvent;
import javafx.util.Duration;

import org.eclipse.gef.mvc.fx.handlers.IOnScrollHandler;

/**
 * A scroll sequence starts with a scroll event over a part with scroll handlers and ends when no
 * scroll event has come for a short while; its handlers get the start, every scroll and the end
 * inside one execution transaction.
 */
public class ScrollGesture extends AbstractGesture {

  /**
   * The pause after the last scroll event that ends a sequence, in milliseconds.
   */
  private static final double FINISH_DELAY_MS = 180;

  private final Map<Scene, EventHandler<ScrollEvent>> scrollFilters = new IdentityHashMap<>();
  private final PauseTransition finishTimer = new PauseTransition(Duration.millis(FINISH_DELAY_MS));
  private List<IOnScrollHandler> scrollHandlers;

  public ScrollGesture() {
    finishTimer.setOnFinished(event -> finishScroll());
  }

  @Override
  protected void attachToScene(Scene scene) {
    EventHandler<ScrollEvent> filter = this::scroll;
    scene.addEventFilter(ScrollEvent.SCROLL, filter);
    scrollFilters.put(scene, filter);
  }

  @Override
  protected void detachFromScene(Scene scene) {
    scene.removeEventFilter(ScrollEvent.SCROLL, scrollFilters.remove(scene));
  }

  /**
   * Aborts a scroll sequence in progress.
   */
  @Override
  protected void deactivate() {
    finishTimer.stop();
    if (scrollHandlers != null) {
      List<IOnScrollHandler> handlers = scrollHandlers;
      scrollHandlers = null;
      for (IOnScrollHandler handler : handlers) {
        handler.abortScroll();
      }
      getDomain().closeExecutionTransaction(this);
    }
    super.deactivate();
  }

  private void scroll(ScrollEvent event) {
    if (scrollHandlers == null) {
      List<? extends IOnScrollHandler> handlers = findHandlers(event.getTarget(), IOnScrollHandler.class);
      if (handlers.isEmpty()) {
        return;
      }
      scrollHandlers = new ArrayList<>(handlers);
      getDomain().openExecutionTransaction(this);
      for (IOnScrollHandler handler : scrollHandlers) {
        handler.startScroll(event);
      }
    }
    for (IOnScrollHandler handler : scrollHandlers) {
      handler.scroll(event);
    }
    finishTimer.playFromStart();
  }

  private void finishScroll() {
    if (scrollHandlers == null) {
      return;
    }
    List<IOnScrollHandler> handlers = scrollHandlers;
    scrollHandlers = null;
    for (IOnScrollHandler handler : handlers) {
      handler.endScroll();
    }
    getDomain().closeExecutionTransaction(this);
  }
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.gestures.IGesture, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.gestures;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.domain.IDomain;

/**
 * Turns JavaFX input events in the domain's viewers into calls of the target parts' handlers.
 * The domain switches its gestures on after its viewers and off before them.
 */
public interface IGesture extends IAdaptable.Bound<IDomain> {

  /**
   * Switches the gesture on: it starts listening to the input events of the domain's viewers.
   * Called without arguments; the parameter list leaves the name activate() to the protected step
   * that gesture classes override.
   */
  void activate(Object... none);

  /**
   * Switches the gesture off: it stops listening and aborts an interaction in progress.
   */
  void deactivate(Object... none);

  boolean isActive();
}

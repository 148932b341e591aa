/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.handlers.AbstractHandler, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.handlers;

import javafx.scene.Node;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.policies.ViewportPolicy;

/**
 * A handler bound to its host part.
 */
public abstract class AbstractHandler extends IAdaptable.Bound.Impl<IVisualPart<? extends Node>> implements IHandler {

  @Override
  public IVisualPart<? extends Node> getHost() {
    return getAdaptable();
  }

  /**
   * Ends the policy's interaction, restoring what it changed.
   */
  protected void rollback(ViewportPolicy policy) {
    if (policy != null && policy.isInitialized()) {
      policy.rollback();
    }
  }
}

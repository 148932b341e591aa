/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.gestures.IGesture, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.gestures;

import org.eclipse.gef.common.activate.IActivatable;
import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.domain.IDomain;

/**
 * Turns JavaFX input events in the domain's viewers into calls of the target parts' handlers.
 */
public interface IGesture extends IAdaptable.Bound<IDomain>, IActivatable {
}

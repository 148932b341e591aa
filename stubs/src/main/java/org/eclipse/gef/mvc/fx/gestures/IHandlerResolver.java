/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.gestures.IHandlerResolver, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.gestures;

import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.domain.IDomain;
import org.eclipse.gef.mvc.fx.handlers.IHandler;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Finds the handlers of a given type that a gesture calls for an event target.
 */
public interface IHandlerResolver extends IAdaptable.Bound<IDomain> {

  <T extends IHandler> List<? extends T> resolve(IGesture gesture, Node target, IViewer viewer, Class<T> handlerType);
}

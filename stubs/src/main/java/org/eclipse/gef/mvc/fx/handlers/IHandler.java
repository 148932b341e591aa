/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.handlers.IHandler, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.handlers;

import javafx.scene.Node;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * A part adapter that a gesture calls for input events on the part.
 */
public interface IHandler extends IAdaptable.Bound<IVisualPart<? extends Node>> {

  IVisualPart<? extends Node> getHost();
}

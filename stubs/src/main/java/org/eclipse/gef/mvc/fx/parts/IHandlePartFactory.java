/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.IHandlePartFactory, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import java.util.List;
import java.util.Map;

import javafx.scene.Node;

/**
 * Creates the handle parts for target parts.
 */
public interface IHandlePartFactory {

  List<IHandlePart<? extends Node>> createHandleParts(List<? extends IVisualPart<? extends Node>> targets,
      Map<Object, Object> contextMap);
}

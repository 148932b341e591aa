/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import java.util.List;
import java.util.Map;

import javafx.scene.Node;

/**
 * Creates the feedback parts for target parts.
 */
public interface IFeedbackPartFactory {

  List<IFeedbackPart<? extends Node>> createFeedbackParts(List<? extends IVisualPart<? extends Node>> targets,
      Map<Object, Object> contextMap);
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.DefaultSelectionHandlePartFactory, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;

/**
 * Creates selection handles: for one target through
 * {@link #createSingleSelectionHandleParts}, for several through
 * {@link #createMultiSelectionHandleParts}. Both give no handles unless overridden.
 */
public class DefaultSelectionHandlePartFactory implements IHandlePartFactory {

  @Override
  public List<IHandlePart<? extends Node>> createHandleParts(List<? extends IVisualPart<? extends Node>> targets,
      Map<Object, Object> contextMap) {
    if (targets == null || targets.isEmpty()) {
      return new ArrayList<>();
    }
    if (targets.size() == 1) {
      return createSingleSelectionHandleParts(targets.get(0), contextMap);
    }
    return createMultiSelectionHandleParts(targets, contextMap);
  }

  protected List<IHandlePart<? extends Node>> createSingleSelectionHandleParts(IVisualPart<? extends Node> target,
      Map<Object, Object> contextMap) {
    return new ArrayList<>();
  }

  protected List<IHandlePart<? extends Node>> createMultiSelectionHandleParts(
      List<? extends IVisualPart<? extends Node>> targets, Map<Object, Object> contextMap) {
    return new ArrayList<>();
  }
}

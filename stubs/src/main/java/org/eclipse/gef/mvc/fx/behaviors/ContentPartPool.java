/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.behaviors.ContentPartPool, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.behaviors;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.Node;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Content parts no longer in use, kept by content so that they can be used again.
 */
public class ContentPartPool extends IAdaptable.Bound.Impl<IViewer> {

  private final Map<Object, IContentPart<? extends Node>> pool = new HashMap<>();

  public void add(IContentPart<? extends Node> part) {
    pool.put(part.getContent(), part);
  }

  /**
   * Takes the pooled part for the content out of the pool, or returns null.
   */
  public IContentPart<? extends Node> remove(Object content) {
    return pool.remove(content);
  }

  public void clear() {
    pool.clear();
  }
}

/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.parts.PartUtils, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.parts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.domain.IDomain;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Lookups between parts, visuals and viewers.
 */
public class PartUtils {

  protected PartUtils() {
  }

  /**
   * The parts of the given collection that are instances of the type, in order.
   */
  @SuppressWarnings("unchecked")
  public static <T> List<T> filterParts(
      Collection<? extends IVisualPart<? extends Node>> parts, Class<? super T> type) {
    List<T> result = new ArrayList<>();
    for (IVisualPart<? extends Node> part : parts) {
      if (type.isInstance(part)) {
        result.add((T) part);
      }
    }
    return result;
  }

  /**
   * The viewer of the domain whose canvas holds the node, or null.
   */
  public static IViewer retrieveViewer(IDomain domain, Node node) {
    for (Node n = node; n != null; n = n.getParent()) {
      for (IViewer viewer : domain.getViewers().values()) {
        if (viewer.getCanvas() == n) {
          return viewer;
        }
      }
    }
    return null;
  }

  /**
   * The part whose visual is the node or its nearest ancestor with a part in the viewer.
   */
  public static IVisualPart<? extends Node> retrieveVisualPart(IViewer viewer, Node node) {
    if (viewer == null) {
      return null;
    }
    for (Node n = node; n != null; n = n.getParent()) {
      IVisualPart<? extends Node> part = viewer.getVisualPartMap().get(n);
      if (part != null) {
        return part;
      }
    }
    return null;
  }
}

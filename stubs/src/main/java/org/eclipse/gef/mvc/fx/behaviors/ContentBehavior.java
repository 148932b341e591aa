/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.behaviors.ContentBehavior, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.behaviors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;

import com.google.common.collect.SetMultimap;

import org.eclipse.gef.common.adapt.inject.AdaptableScopes;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IContentPartFactory;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.parts.PartUtils;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Keeps the child parts of its host in step with the host's content children (for the root part,
 * the viewer's contents): parts for removed contents are removed and pooled, parts for new
 * contents are taken from the viewer, the pool, or the viewer's content part factory, and children
 * are ordered as their contents. Content anchorages become part anchorages.
 */
public class ContentBehavior extends AbstractBehavior {

  private final ListChangeListener<Object> contentListener = change -> synchronize();

  private ObservableList<Object> observedContents() {
    IVisualPart<? extends Node> host = getHost();
    if (host instanceof IRootPart) {
      return host.getViewer().getContents();
    }
    return ((IContentPart<? extends Node>) host).getContentChildrenUnmodifiable();
  }

  @Override
  protected void doActivate() {
    observedContents().addListener(contentListener);
    synchronize();
  }

  @Override
  protected void doDeactivate() {
    observedContents().removeListener(contentListener);
  }

  /**
   * Stops following the contents.
   */
  public void dispose() {
    deactivate();
  }

  private void synchronize() {
    synchronizeContentPartChildren(getHost(), new ArrayList<>(observedContents()));
  }

  protected IViewer getViewer() {
    return getHost().getViewer();
  }

  protected ContentPartPool getContentPartPool() {
    return getViewer().getAdapter(ContentPartPool.class);
  }

  protected IContentPartFactory getContentPartFactory() {
    return getViewer().getAdapter(IContentPartFactory.class);
  }

  public void synchronizeContentPartChildren(IVisualPart<? extends Node> parent, List<? extends Object> contentChildren) {
    List<IContentPart<? extends Node>> children = PartUtils.filterParts(parent.getChildrenUnmodifiable(),
        IContentPart.class);
    for (IContentPart<? extends Node> child : children) {
      if (!contentChildren.contains(child.getContent())) {
        parent.removeChild(child);
        disposeIfObsolete(child);
      }
    }
    for (int i = 0; i < contentChildren.size(); i++) {
      Object content = contentChildren.get(i);
      List<IContentPart<? extends Node>> current = PartUtils.filterParts(parent.getChildrenUnmodifiable(),
          IContentPart.class);
      IContentPart<? extends Node> existing = null;
      for (IContentPart<? extends Node> child : current) {
        if (child.getContent() == content) {
          existing = child;
        }
      }
      int index = indexAmongChildren(parent, i);
      if (existing != null) {
        if (parent.getChildrenUnmodifiable().indexOf(existing) != index) {
          parent.reorderChild(existing, index);
        }
      } else {
        IContentPart<? extends Node> part = findOrCreatePartFor(content);
        if (part.getParent() != null && part.getParent() != parent) {
          part.getParent().removeChild(part);
        }
        parent.addChild(part, index);
        synchronizeContentPartAnchorages(part, part.getContentAnchoragesUnmodifiable());
      }
    }
  }

  /**
   * The child index of the content part for the content at the given index: content parts keep
   * their order after the other children that come before them.
   */
  private static int indexAmongChildren(IVisualPart<? extends Node> parent, int contentIndex) {
    int contentParts = 0;
    List<IVisualPart<? extends Node>> children = parent.getChildrenUnmodifiable();
    for (int i = 0; i < children.size(); i++) {
      if (children.get(i) instanceof IContentPart) {
        if (contentParts == contentIndex) {
          return i;
        }
        contentParts++;
      }
    }
    return children.size();
  }

  /**
   * Attaches the part to the parts of its content anchorages, and detaches it from parts that no
   * longer are.
   */
  public void synchronizeContentPartAnchorages(IContentPart<? extends Node> anchored,
      SetMultimap<? extends Object, String> contentAnchorages) {
    IViewer viewer = getViewer();
    for (IVisualPart<? extends Node> anchorage : new ArrayList<>(anchored.getAnchoragesUnmodifiable().keySet())) {
      if (anchorage instanceof IContentPart) {
        for (String role : new ArrayList<>(anchored.getAnchoragesUnmodifiable().get(anchorage))) {
          if (!contentAnchorages.containsEntry(((IContentPart<? extends Node>) anchorage).getContent(), role)) {
            anchored.detachFromAnchorage(anchorage, role);
          }
        }
      }
    }
    for (Map.Entry<? extends Object, String> e : contentAnchorages.entries()) {
      IContentPart<? extends Node> anchorage = viewer.getContentPartMap().get(e.getKey());
      if (anchorage != null && !anchored.getAnchoragesUnmodifiable().containsEntry(anchorage, e.getValue())) {
        anchored.attachToAnchorage(anchorage, e.getValue());
      }
    }
  }

  /**
   * The part for the content: the viewer's, a pooled one, or a new one from the factory.
   */
  protected IContentPart<? extends Node> findOrCreatePartFor(Object content) {
    IViewer viewer = getViewer();
    IContentPart<? extends Node> part = viewer.getContentPartMap().get(content);
    if (part != null) {
      return part;
    }
    ContentPartPool pool = getContentPartPool();
    if (pool != null) {
      part = pool.remove(content);
    }
    if (part == null) {
      AdaptableScopes.enter(viewer);
      Map<Object, Object> contextMap = new HashMap<>();
      part = getContentPartFactory().createContentPart(content, contextMap);
      if (part == null) {
        throw new IllegalStateException("No content part for " + content);
      }
    }
    part.setContent(content);
    return part;
  }

  /**
   * Pools a removed part that nothing else holds, and clears its content.
   */
  protected void disposeIfObsolete(IContentPart<? extends Node> part) {
    if (part.getParent() == null && part.getAnchoredsUnmodifiable().isEmpty()) {
      ContentPartPool pool = getContentPartPool();
      if (pool != null) {
        pool.add(part);
      }
      part.setContent(null);
    }
  }
}

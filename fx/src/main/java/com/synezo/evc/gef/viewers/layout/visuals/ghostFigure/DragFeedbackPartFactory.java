/*
 * Builds the ghost feedback shown while parts are dragged. Each target that carries a
 * geometry-provider adapter under the key below gets its own ghost, and an image item target gets
 * the image variant. The ghost's geometry is read lazily and mapped to scene coordinates on every
 * read. With more than one target, one extra ghost outlines the union bounds of all targets.
 * Ghosts come from the Guice injector so that their own injected members are filled.
 */
package com.synezo.evc.gef.viewers.layout.visuals.ghostFigure;

import com.google.common.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.items.SimpleItemPart2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class DragFeedbackPartFactory implements IFeedbackPartFactory {

  /**
   * Key to retrieve an adapter from the target visual part that provides a
   * {@link Provider} for the geometry of the feedback as an {@link IGeometry}.
   */
  public static final String DRAG_FEEDBACK_GEOMETRY_PROVIDER_KEY =
      "DRAG_FEEDBACK_GEOMETRY_PROVIDER";

  /**
   * Used in place of direct construction, so the ghost figures receive their injected
   * dependencies.
   */
  @Inject
  private Injector injector;

  @Override
  public List<IFeedbackPart<? extends Node>> createFeedbackParts(
      List<? extends IVisualPart<? extends Node>> targets, Map<Object, Object> contextMap) {
    // A null or empty target list is rejected with an exception, not answered with an empty list.
    if (targets == null || targets.isEmpty()) {
      throw new IllegalArgumentException("Part factory is called without targets.");
    }

    // create ghost feedback parts
    List<IFeedbackPart<? extends Node>> list = new ArrayList<>();
    // Targets without the adapter are skipped, so the result can hold fewer per-target ghosts than
    // there are targets.
    for (IVisualPart<? extends Node> targetPart : targets) {
      // retrieve the geometry provider adapter from the target part
      @SuppressWarnings("serial")
      final Provider<? extends IGeometry> geometryProvider =
          targetPart.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
              }, DRAG_FEEDBACK_GEOMETRY_PROVIDER_KEY));

      if (geometryProvider != null) {
        // Translate any geometry by the scene transform of the visual
        Provider<? extends IGeometry> sceneGeometryProvider = () ->
            NodeUtils.localToScene(targetPart.getVisual(), geometryProvider.get());
        // The concrete ghost type is chosen first, because setPart below does type-specific work
        // for the image variant.
        GhostFigure part = createFeedbackPart(targetPart);
        part.setGeometryProvider(sceneGeometryProvider);
        // For an image ghost this call also builds the background image from the target's visual.
        part.setPart(targetPart);
        list.add(part);
      }
    }

    // This ghost is added even when no target had the adapter. Two targets give at most three
    // parts. It has no part set, so getPart on it returns null.
    if (targets.size() > 1) {
      // The union is recomputed on every get, so the outline follows the targets while they move.
      Provider<? extends IGeometry> sceneGeometryProvider = () -> GeometryUtils.getUnionBounds(targets);
      GhostFigure part =
          injector.getInstance(GhostFigure.class);
      part.setGeometryProvider(sceneGeometryProvider);
      list.add(part);
    }

    return list;
  }

  /**
   * Only SimpleItemPart2 targets get the image ghost. Every other part type gets the plain
   * outline.
   */
  private GhostFigure createFeedbackPart(IVisualPart<? extends Node> targetPart) {
    if (targetPart instanceof SimpleItemPart2) {
      return injector.getInstance(ImageGhostFigure.class);
    }
    return injector.getInstance(GhostFigure.class);
  }
}

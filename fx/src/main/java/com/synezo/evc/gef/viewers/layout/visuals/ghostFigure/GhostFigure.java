/*
 * Draws a ghost outline as an unmanaged, mouse-transparent GeometryNode with a transparent fill
 * and a 1px accent border. Its shape comes from a provider that yields scene coordinates. On each
 * refresh the shape is mapped into the parent's local space and offset by a separate translation.
 * A refresh stops early and keeps the previous shape until the first anchorage has a root with a
 * viewer and a geometry is available. setGeometryProvider must be called before a refresh reaches
 * the geometry step.
 */
package com.synezo.evc.gef.viewers.layout.visuals.ghostFigure;

import com.google.inject.Provider;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.AnchorageFeedbackPart;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import javafx.scene.shape.StrokeType;

import org.eclipse.gef.fx.nodes.GeometryNode;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.ICurve;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Default ghost figure.
 *
 */
public class GhostFigure extends AnchorageFeedbackPart<GeometryNode<IGeometry>> {

  /**
   * Supplies geometry in scene coordinates. It is read anew on each refresh.
   */
  private Provider<? extends IGeometry> geometryProvider;
  /**
   * The dragged target part, as set by the factory.
   */
  private IVisualPart<? extends Node> part;
  /**
   * Starts at (0,0) and is changed in place by setTranslation. It takes effect only at the next
   * refresh.
   */
  private Point translation = new Point(0, 0);

  @Override
  protected GeometryNode<IGeometry> doCreateVisual() {
    GeometryNode<IGeometry> geometryNode = new GeometryNode<>();
    geometryNode.setFill(Color.TRANSPARENT);
    geometryNode.setMouseTransparent(true);
    // Unmanaged, so the parent's layout pass does not move or resize the ghost. Its position comes
    // only from the geometry and the translate values.
    geometryNode.setManaged(false);
    // The visible outline comes from the Border set below, not from the node's stroke.
    geometryNode.setStrokeWidth(0);
    // Add border
    Border border = new Border(
        new BorderStroke(ColorPalette.ACCENT_BLUE,
            new BorderStrokeStyle(
                StrokeType.INSIDE,
                StrokeLineJoin.MITER,
                StrokeLineCap.BUTT,
                10,
                1,
                Collections.emptyList()),
            CornerRadii.EMPTY,
            new BorderWidths(1)
        ));
    geometryNode.setBorder(border);
    return geometryNode;
  }

  @Override
  protected void doRefreshVisual(GeometryNode<IGeometry> geometryNode) {
    // Only the first anchorage is used. Set iteration order decides which one it is when there are
    // several.
    Set<IVisualPart<? extends Node>> parts = getAnchoragesUnmodifiable().keySet();
    if (parts.isEmpty()) {
      return;
    }
    IVisualPart<? extends Node> anchorage = parts.iterator().next();
    if (anchorage.getRoot() == null) {
      return;
    }
    IViewer viewer = anchorage.getRoot().getViewer();
    if (viewer == null) {
      return;
    }
    IGeometry geometry = getLocalGeometry();
    if (geometry == null) {
      return;
    }
    // Curves get a centred stroke. Closed shapes get a stroke outside their area, so the outline
    // does not cover the dragged content.
    if (geometry instanceof ICurve) {
      geometryNode.setStrokeType(StrokeType.CENTERED);
    } else {
      geometryNode.setStrokeType(StrokeType.OUTSIDE);
    }

    geometryNode.setGeometry(geometry);
    // The offset is applied through the translate properties, so the geometry itself stays in the
    // parent's coordinates. For example, setTranslation(10, -5) shifts the drawn outline right 10
    // and up 5.
    geometryNode.setTranslateX(translation.x);
    geometryNode.setTranslateY(translation.y);

    SelectionModel selectionModel = viewer.getAdapter(SelectionModel.class);
    List<?> list = selectionModel.getSelectionUnmodifiable();
    if (list != null && list.size() > 0 && list.get(0) == anchorage) {
      geometryNode.setStroke(Color.ALICEBLUE);
    } else {
      geometryNode.setStroke(Color.ALICEBLUE);
    }
  }

  /**
   * Converts the provider's scene geometry into the coordinates of the visual's parent. It needs
   * both a parent and a provider that has been set.
   */
  protected IGeometry getLocalGeometry() {
    return NodeUtils.sceneToLocal(getVisual().getParent(), geometryProvider.get());
  }

  public void setGeometryProvider(Provider<? extends IGeometry> provider) {
    geometryProvider = provider;
  }

  public IVisualPart<? extends Node> getPart() {
    return part;
  }

  public void setPart(IVisualPart<? extends Node> part) {
    this.part = part;
  }

  /**
   * Only takes effect at the next refresh, which copies the values into translateX and translateY.
   */
  public void setTranslation(double x, double y) {
    translation.setX(x);
    translation.setY(y);
  }
}

/*
 * Builds the operation that creates a connection from the host layout part to a chosen target
 * part. Callers first set the scene-space source and target points, the target part and the path
 * type, then call createHandler. Anchors are the dragged points expressed as fractions of each
 * part's scene bounds; self connections get fixed curve handle anchors instead. The path type, and
 * for non-self paths a label position, are merged into the operation's parameters.
 */
package com.synezo.evc.gef.viewers.scenarios.policies;

import com.synezo.evc.gef.policies.AbstractPolicy;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.scenarios.NewConnectionOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.Node;
import javafx.scene.Parent;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

/**
 * Policy that allow create connections between connectible parts.
 */
public class ConnectionCreatePolicy extends AbstractPolicy {

  private IContentPart<? extends Node> targetPart;
  private Point sourcePoint;
  private Point targetPoint;
  private Connection.PATH_TYPE pathType = Connection.PATH_TYPE.FREE;

  private String label;


  @Override
  public Operation createHandler() {
    NewConnectionOperation createCommand = null;
    OperationParameters params = new OperationParameters();

    Parent visual = ((Parent) ((LayoutPart) getAdaptable()).getVisual()).getParent();

    // sourcePoint must already be set, since getCopy is called on it even when no target part
    // exists; the parent of the host visual is the coordinate space for the label position below.
    Point sourcePointLocal = NodeUtils.sceneToLocal(visual, sourcePoint.getCopy());
    // Without a target part no operation is built and createHandler returns null.
    if (targetPart != null) {
      createCommand = new NewConnectionOperation(((LayoutPart) getAdaptable()).getModel(),
          (ModelElement) targetPart.getContent());

      // Self connections ignore the dragged points and take copies of the two curve handle
      // constants as anchors.
      if (pathType.equals(Connection.PATH_TYPE.SELF)) {
        params.put(ParameterKeyType.ANCHOR_START.name(), Connection.CURVE_HANDLE_FIRST.copy());
        params.put(ParameterKeyType.ANCHOR_END.name(), Connection.CURVE_HANDLE_SECOND.copy());
      } else {
        params.put(ParameterKeyType.ANCHOR_START.name(),
            toRelativeAnchor(sourcePoint, (IContentPart<? extends Node>) getAdaptable()));
        params.put(ParameterKeyType.ANCHOR_END.name(),
            toRelativeAnchor(targetPoint, targetPart));
        Point targetPointLocal = NodeUtils.sceneToLocal(targetPart.getVisual().getParent(), targetPoint.getCopy());
        // The label sits at the midpoint of the two local points, shifted 10 left and 40 down:
        // local source (0,0) and target (100,60) give (40,70).
        com.synezo.evc.model.Point pos = new com.synezo.evc.model.Point((sourcePointLocal.x + targetPointLocal.x) / 2D - 10D,
            (sourcePointLocal.y + targetPointLocal.y) / 2D + 40D);
        params.put(ParameterKeyType.CONNECTION_TEXT_POSITION.name(), pos);
      }
    }
    if (createCommand != null) {
      // Added only once an operation exists, so self and non-self connections both carry the path
      // type.
      params.put(ParameterKeyType.CONNECTION_PATH_TYPE.name(), pathType);
      createCommand.mergeSettings(params);
    }

    return createCommand;
  }

  public void setSourcePoint(Point source) {
    this.sourcePoint = source;
  }

  public void setTargetPoint(Point target) {
    this.targetPoint = target;
  }

  public void setTargetPart(IContentPart<? extends Node> target) {
    this.targetPart = target;
  }

  public void setStartPoint(Point source) {
    this.sourcePoint = source;
  }

  public void setPathType(Connection.PATH_TYPE pathType) {
    this.pathType = pathType;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * @param part the connected part.
   * @return the absolute position, with coordinates relative to the input bounds.
   */
  public com.synezo.evc.model.Point toRelativeAnchor(Point pos, IContentPart<? extends Node> part) {
    // Uses the part's scene bounds, so pos must be in scene coordinates as well.
    return toRelativeAnchor(pos, GeometryUtils.getSceneBounds((LayoutPart) part));
  }

  /**
   * Computes the relative anchor position with coordinates relative to the input bounds.
   *
   * @param pos    the connection absolute coordinates.
   * @param bounds the points bounds.
   * @return the relative anchor position.
   */
  public com.synezo.evc.model.Point toRelativeAnchor(Point pos, Rectangle bounds) {
    // Each coordinate of the difference between the top-left corner and pos is divided by the box
    // width or height, so an offset of 25 in a 100-wide box becomes 0.25 in size; a zero width or
    // height makes the double division yield an infinite or NaN coordinate.
    Point start = bounds.getTopLeft().getDifference(pos);

    return new com.synezo.evc.model.Point(start.x / bounds.getWidth(), start.y / bounds.getHeight());
  }
}

/*
 * Drives interactive editing of an existing connection: moving an end onto another part, dragging
 * bendpoints and inserting new ones, then turning the edited path into a properties operation.
 * moveHandle runs for each drag step; it records the handle index, the part under the pointer and
 * the drag point, rebuilds the path in the viewer's BendpointList adapter and pushes it to the
 * connection part. createHandler later reads that list back, keeps the interior points as
 * bendpoints and picks the new ends, anchors and path type. The bounds, anchors and outline paths
 * of both ends are snapshots taken in deactivate, which every rebuild step relies on.
 */
package com.synezo.evc.gef.viewers.scenarios.policies;

import com.synezo.evc.gef.policies.AbstractPolicy;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.scenarios.models.BendpointList;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionRefreshable;
import com.synezo.evc.gef.viewers.scenarios.parts.handles.ConnectionHandlerPart;
import com.synezo.evc.gef.viewers.utils.ConnectionPathUtils;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.scenarios.Connection.PATH_TYPE;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.scenarios.ConnectionPropertiesOperation;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class ConnectionModifyPolicy extends AbstractPolicy {

  public static final String POLICY_NAME = "free_connection_modify_policy";
  /**
   * Passed to alignedAnchor whenever a bendpoint is moved or inserted.
   */
  protected static final double MIN_DISTANCE = 10D;
  /**
   * Bounds, anchors and outline paths of both ends; in this class they are only assigned in
   * deactivate, and only when both end parts are ConnectionRefreshable.
   */
  protected Rectangle sourceBounds;
  protected Rectangle targetBounds;
  protected Point sourceAnchor;
  protected Point targetAnchor;
  protected List<JPPathElement> sourcePath;
  protected List<JPPathElement> targetPath;
  /**
   * Index of the handle last given to moveHandle; createHandler uses it to tell a source drag
   * (index 0) from a target drag.
   */
  protected int segmentIndex;

  protected ConnectionHandlerPart.QUARTER quarter;
  /**
   * Last position passed to moveHandle, after any alignment done in place by moveBendpoint or
   * insertBendpoint; createHandler turns it into the new anchor.
   */
  protected Point dragPoint;
  private BendpointList connectionModel;
  /**
   * Part under the dragged handle, or null; a non-null value at index 0 or at a target index makes
   * createHandler reconnect that end.
   */
  private LayoutPart<? extends Node> endpoint;

  @Override
  public Operation createHandler() {
    ConnectionPropertiesOperation command = new ConnectionPropertiesOperation(getAdaptable().getModel());

    // maxIndex is the point count, so maxIndex - 1 is the last point, the target end.
    List<Point> points = getConnectionModel().getPoints();
    int maxIndex = points.size();
    boolean endpointsUnchanged = false;

    OperationParameters params = new OperationParameters();
    // Local copies keep the cached snapshots untouched when an end is replaced below; both
    // snapshots must already exist, since getCopy is called on them.
    Rectangle targetBounds = this.targetBounds.getCopy();
    Rectangle sourceBounds = this.sourceBounds.getCopy();

    // For curved paths any handle after the first counts as the target end, the same rule
    // moveHandle uses.
    boolean isTarget =
        endpoint != null && (segmentIndex == maxIndex - 1 || (segmentIndex > 0 && getAdaptable()
            .getModel().getPathType() == PATH_TYPE.CURVED));

    // Reconnect the dragged endpoint to its new part.
    if (endpoint != null && segmentIndex == 0) {
      params.put(ParameterKeyType.CONNECTION_SOURCE.name(), endpoint.getModel());
      sourceBounds = GeometryUtils.getLocalBounds(endpoint);
    } else if (isTarget) {
      params.put(ParameterKeyType.CONNECTION_TARGET.name(), endpoint.getModel());
      targetBounds = GeometryUtils.getLocalBounds(endpoint);
    } else {
      // No end was reconnected; this flag later selects the straight-path branches.
      endpointsUnchanged = true;
    }
    // Re-read and simplified, so the stored bendpoints follow the current drawn path rather than
    // the list read above.
    points = ConnectionPathUtils
        .simplifyPath(getConnectionModel().getPoints());

    List<com.synezo.evc.model.Point> bendpoints = new ArrayList<>();
    // Only interior points become bendpoints: 4 simplified points give 2 bendpoints, 2 points give
    // an empty list.
    for (int i = 1; i < points.size() - 1; i++) {
      bendpoints.add(GeometryUtils.toModelPoint(points.get(i)));
    }

    params.put(ParameterKeyType.BENDPOINTS.name(), bendpoints);
    // Restore the modified anchor value by command if is necessary.
    if (endpoint != null && segmentIndex == 0) {
      // The new anchor is the drag point relative to the reconnected end's local bounds.
      setAnchorProperty(dragPoint, sourceBounds, ParameterKeyType.ANCHOR_START.name(), params);
    } else if (isTarget) {
      setAnchorProperty(dragPoint, targetBounds, ParameterKeyType.ANCHOR_END.name(), params);
    }
    // Change path type is necessary.
    if (getAdaptable().getModel().getPathType().equals(PATH_TYPE.SELF)) {
      // An edited self connection becomes FREE.
      params.put(ParameterKeyType.CONNECTION_PATH_TYPE.name(), PATH_TYPE.FREE);

    } else if (ConnectionPathUtils.isStraightConnection(getAdaptable().getModel())
        && endpointsUnchanged) {

      // A straight path whose ends were not reconnected stays straight but recomputes both anchors
      // from its first and last simplified points.
      params.put(ParameterKeyType.CONNECTION_PATH_TYPE.name(), PATH_TYPE.FREE_STRAIGHT);
      setAnchorProperty(points.get(0), sourceBounds, ParameterKeyType.ANCHOR_START.name(), params);
      setAnchorProperty(points.get(points.size() - 1), targetBounds,
          ParameterKeyType.ANCHOR_END.name(), params);
    } else if (!endpointsUnchanged && getAdaptable().getModel().getPathType()
        .equals(PATH_TYPE.FREE_STRAIGHT)) {
      // Reconnecting an end of a FREE_STRAIGHT connection switches it to FIXED_STRAIGHT; path
      // types not matched by any branch get no path type parameter.
      params.put(ParameterKeyType.CONNECTION_PATH_TYPE.name(), PATH_TYPE.FIXED_STRAIGHT);
    } else if (getAdaptable().getModel().getPathType().equals(PATH_TYPE.CURVED)) {
      params.put(ParameterKeyType.CONNECTION_PATH_TYPE.name(), PATH_TYPE.CURVED);
    }
    command.mergeSettings(params);

    return command;
  }

  /**
   * Updates the command relative anchor using the input absolute coordinates.
   *
   * @param point      absolute anchor coordinates.
   * @param bounds     base bounds to define the relative anchor position.
   * @param constant   anchor parameter constant.
   * @param parameters operation parameters with the resulted coordinates.
   */
  protected void setAnchorProperty(Point point, Rectangle bounds, String constant,
      OperationParameters parameters) {
    // The point is converted to a position relative to bounds and stored as a model point under
    // the given key.
    parameters.put(constant, GeometryUtils.toModelPoint(ConnectionPathUtils
        .toRelativePosition(point, bounds)));
  }


  /**
   * Applies one drag step: point is the pointer position, part the part under it or null, index
   * the handle's point or segment index, and bendpoint tells a point handle from a segment handle;
   * returns the rebuilt point list.
   */
  public List<Point> moveHandle(Point point, LayoutPart<? extends Node> part, int index,
      boolean bendpoint, ConnectionHandlerPart.QUARTER quarter) {
    ConnectionPart host = getAdaptable();
    // Kept for createHandler, which runs after the drag.
    endpoint = part;
    segmentIndex = index;
    this.quarter = quarter;
    // Both end cases need the bendpoint flag; without it the handle sits on a segment and a new
    // bendpoint is inserted at segmentIndex.
    boolean isSource = bendpoint && segmentIndex == 0;
    boolean isTarget = bendpoint && (segmentIndex == getConnectionModel().getPoints().size() - 1
        || (segmentIndex > 0
        && host.getModel().getPathType() == PATH_TYPE.CURVED));

    Rectangle connectedBounds = null;
    List<JPPathElement> connectedPath = null;

    // Only ConnectionRefreshable parts supply bounds and an outline path; for any other part both
    // stay null and are passed on as null.
    if (part != null && part instanceof ConnectionRefreshable) {
      connectedBounds = GeometryUtils.getLocalBounds(part);
      connectedPath = ((ConnectionRefreshable) part).getPathElements(null, null);
    }

    List<com.synezo.evc.model.Point> bendpoints = getConnectionModel().getBendpointModels();
    List<Point> points = getConnectionModel().getPoints();
    if (isSource) { // Update source.

      updateSourceEndpoint(point, points, bendpoints, connectedBounds, connectedPath);
    } else if (isTarget) { // Update target.

      updateTargetEndpoint(point, points, bendpoints, connectedBounds, connectedPath);
    } else if (bendpoint) { // Set the moving point in the bendpoints list

      moveBendpoint(point, points, bendpoints);
    } else { // Create new bendpoint.

      insertBendpoint(point, points, bendpoints);
    }
    dragPoint = point;
    // The connection part receives the rebuilt points on every drag step, not only when the
    // operation is committed.
    host.setBendpoints(getConnectionModel().getPoints());

    return getConnectionModel().getPoints();
  }

  /**
   * Updates the source anchor point and the connection bendpoints.
   *
   * @param point          source anchor absolute position.
   * @param points         current connection path.
   * @param bendpoints     current relative bendpoints.
   * @param connectedBounds the source bounds.
   * @param connectedPath  the source path.
   */
  protected void updateSourceEndpoint(Point point, List<Point> points,
      List<com.synezo.evc.model.Point> bendpoints, Rectangle connectedBounds,
      List<JPPathElement> connectedPath) {

    // With an outline path the drop point is projected onto it; otherwise the raw point is used.
    Point alignedCollidingPoint = connectedPath == null ? point :
        ConnectionPathUtils.projectOntoPath(connectedPath, point);

    // The new source anchor is the point relative to the new source bounds, while the target side
    // keeps its snapshot values.
    Point model = ConnectionPathUtils.toRelativePosition(point, connectedBounds);

    List<Point> path = ConnectionPathUtils
        .buildPathPoints(connectedBounds, targetBounds, connectedPath,
            targetPath, model, targetAnchor, alignedCollidingPoint, null,
            bendpoints);
    // Replaces the whole point list in the connection model.
    getConnectionModel().updatePoints(path);
  }

  /**
   * Updates the target anchor point and the connection bendpoints.
   *
   * @param point          target anchor absolute position.
   * @param points         current connection path.
   * @param bendpoints     current relative bendpoints.
   * @param connectedBounds the target bounds.
   * @param connectedPath the target path.
   */
  protected void updateTargetEndpoint(Point point, List<Point> points,
      List<com.synezo.evc.model.Point> bendpoints, Rectangle connectedBounds,
      List<JPPathElement> connectedPath) {

    // Mirrors updateSourceEndpoint with the roles swapped: the new part becomes the target and the
    // source snapshot is kept.
    Point alignedCollidingPoint = connectedPath == null ? point :
        ConnectionPathUtils.projectOntoPath(connectedPath, point);

    Point model = ConnectionPathUtils.toRelativePosition(point, connectedBounds);

    List<Point> pathPoints = ConnectionPathUtils.buildPathPoints(sourceBounds, connectedBounds, sourcePath,
        connectedPath, sourceAnchor, model,
        null, alignedCollidingPoint, bendpoints);
    getConnectionModel().updatePoints(pathPoints);
  }

  /**
   * Updates the bendpoint absolute position and the connection points.
   *
   * @param point          new bendpoint position.
   * @param points         current connection points.
   * @param bendpoints     current relative bendpoints list.
   */
  protected void moveBendpoint(Point point, List<Point> points, List<com.synezo.evc.model.Point> bendpoints) {
    // The dragged point is aligned against its two neighbours and overwritten in place, so the
    // caller's point object changes too.
    point.setLocation(ConnectionPathUtils.alignedAnchor(points.get(segmentIndex - 1), point, points.get(segmentIndex + 1),
        MIN_DISTANCE));
    // Bendpoints exclude the source end, so point index i maps to bendpoint i - 1: with points
    // [src, b0, b1, tgt], dragging index 2 sets bendpoint 1.
    bendpoints.set(segmentIndex - 1, GeometryUtils.toModelPoint(point));

    List<Point> pathPoints = ConnectionPathUtils.buildPathPoints(sourceBounds, targetBounds, sourcePath, targetPath,
        sourceAnchor, targetAnchor, null, null, bendpoints);

    getConnectionModel().updatePoints(pathPoints);
  }

  /**
   * Recalculates the new connection points and bendpoints when a new bendpoint is inserted.
   *
   * @param point          new bendpoint absolute position.
   * @param points         current connection points.
   * @param bendpoints     current relative bendpoints list.
   */
  protected void insertBendpoint(Point point, List<Point> points, List<com.synezo.evc.model.Point> bendpoints) {
    // segmentIndex names the segment from point segmentIndex to segmentIndex + 1, and the new
    // point is aligned between those two ends.
    point.setLocation(
        ConnectionPathUtils.alignedAnchor(points.get(segmentIndex), point, points.get(segmentIndex + 1), MIN_DISTANCE));
    // Example: points [src, tgt] with segmentIndex 0 give bendpoint index 0 and model index 1, so
    // the list becomes [src, new, tgt] before the full rebuild.
    bendpoints.add(segmentIndex, GeometryUtils.toModelPoint(point));

    getConnectionModel().insertPoint(segmentIndex + 1, point);
    List<Point> pathPoints = ConnectionPathUtils.buildPathPoints(sourceBounds, targetBounds, sourcePath, targetPath,
        sourceAnchor, targetAnchor, null, null, bendpoints);

    getConnectionModel().updatePoints(pathPoints);
  }



  @Override
  public ConnectionPart getAdaptable() {
    return (ConnectionPart) super.getAdaptable();
  }

  /**
   * Looked up from the viewer's adapters on first use and cached; the host must be attached to a
   * viewer by then.
   */
  protected BendpointList getConnectionModel() {
    if (connectionModel == null) {
      connectionModel = getAdaptable().getViewer()
          .getAdapter(BendpointList.class);
    }
    return connectionModel;
  }

  @Override
  public void deactivate() {
    // Snapshots both ends for the next drag: local bounds, anchors read from the model and each
    // part's outline path; if either end part is not ConnectionRefreshable, the earlier values
    // remain.
    ConnectionPart host = getAdaptable();
    IContentPart source = (IContentPart) host.getViewer().getContentPartMap()
        .get(host.getModel().getSource());
    IContentPart target = (IContentPart) host.getViewer().getContentPartMap()
        .get(host.getModel().getTarget());

    if (source instanceof ConnectionRefreshable && target instanceof ConnectionRefreshable) {
      sourceBounds = GeometryUtils.getLocalBounds((LayoutPart) host.getViewer().getContentPartMap()
          .get(host.getModel().getSource()));
      sourceAnchor = new Point(host.getModel().getSourceAnchorX(),
          host.getModel().getSourceAnchorY());
      sourcePath = ((ConnectionRefreshable) source).getPathElements(null, null);

      targetBounds = GeometryUtils.getLocalBounds((LayoutPart) host.getViewer().getContentPartMap()
          .get(host.getModel().getTarget()));
      targetAnchor = new Point(host.getModel().getTargetAnchorX(),
          host.getModel().getTargetAnchorY());
      targetPath = ((ConnectionRefreshable) target).getPathElements(null, null);
    }
  }

  @Override
  public void activate() {
    super.activate();
    if (getAdaptable() != null && getAdaptable().getModel() != null) {
      // Fires a change of this property name with null values, so listeners on it are notified
      // once the policy is active.
      getAdaptable().getModel().firePropertyChange("_property_refresh_handlers",
          null, null);
    }
  }
}

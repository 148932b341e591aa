/*
 * Moves a node that owns connections and keeps those connections in step, both live during a drag
 * and in the operation committed afterwards. When the other end of a connection is also selected,
 * both ends move together, so its bendpoints are shifted by the same offset; otherwise the
 * connection is rerouted against the node's moved position and size. createHandler applies the
 * same rule through computeBendpoints to build one bendpoints operation holding the node's new
 * position and a bendpoints list for each connection. Duplication defers to the inherited handler.
 */
package com.synezo.evc.gef.viewers.scenarios.policies;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.handlers.CoordinateConverter;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.policies.LayoutTranslatePolicy;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.utils.ConnectionRouter;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.bounds.ConnectionBendpointsOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;

import org.eclipse.gef.geometry.planar.Point;

public class ConnectionTranslatePolicy extends LayoutTranslatePolicy {

  private ElementSelectionModel selection;

  @Override
  protected void moveTo(Point newPosition, Size preferredSize) {

    ((LayoutPart) getAdaptable()).clampSize(newPosition, getSourceSize());

    List<? extends com.synezo.siteXmlDef.model.ModelElement> selectedElements = getSelection().getSelectedElements();
    // Copied into a set so each connection is handled once, in no fixed order.
    Set<Connection> connections = new HashSet<>(
        ((ConnectionOwner) ((LayoutPart) getAdaptable()).getModel()).getAllConnections());
    for (Connection connection : connections) {

      ConnectionPart childPart = (ConnectionPart) ((LayoutPart) getAdaptable()).getViewer()
          .getContentPartMap().get(connection);

      // Connections without a part in the viewer are skipped.
      if (childPart == null) {
        continue;
      }

      Point previousPosition = null;

      if ((connection.getSource().equals(((LayoutPart) getAdaptable()).getModel()) && selectedElements
          .contains(connection.getTarget())) ||
          (connection.getTarget().equals(((LayoutPart) getAdaptable()).getModel()) && selectedElements
              .contains(connection.getSource()))) {
        // Both ends are moved together, so the bendpoints just follow the offset.
        childPart.setBendpoints(childPart.getBendpoints(false).stream()
            .map(bendpoint -> bendpoint.getTranslated(newPosition))
            .collect(Collectors.toList()));
      } else {
        // While duplicating, the original stays put, so the route uses the unshifted source point
        // and the last argument is false.
        if (duplicating) {
          previousPosition = getSourcePoint();
        } else {
          // Otherwise the reference point is the source point shifted by newPosition, which acts
          // as an offset here.
          previousPosition = getSourcePoint().getTranslated(newPosition);
        }

        childPart.updateRoute(
            (LayoutPart) getAdaptable(),
            previousPosition,
            getSourceSize(),
            !duplicating);
      }
    }
  }

  protected Size getSourceSize() {
    // The model is cast to ScenarioNode for getSize when it is one.
    if (((LayoutPart) getAdaptable()).getModel() instanceof ScenarioNode) {
      return ((ScenarioNode) ((LayoutPart) getAdaptable()).getModel()).getSize();
    } else {
      return ((LayoutPart) getAdaptable()).getModel().getSize();
    }
  }

  protected Point getSourcePoint() {
    // Scenario nodes use their stored position; other models use the centre of their rotated
    // bounds.
    if (((LayoutPart) getAdaptable()).getModel() instanceof ScenarioNode) {
      return GeometryUtils.toPoint(((ScenarioNode) ((LayoutPart) getAdaptable()).getModel()).getPosition());
    } else {
      return GeometryUtils.toPoint(((LayoutPart) getAdaptable()).getModel().getRotatedBounds().getCenter());
    }
  }

  @Override
  public Operation createHandler() {
    if (duplicating) {
      return super.createHandler();
    }

    // A locked position blocks the move unless forceMove is set; null means no operation.
    if (isPositionLocked() && !forceMove) {
      return null;
    }

    ModelElement element = ((LayoutPart) getAdaptable()).getModel();

    com.synezo.evc.model.Point pos = ((AbstractStyledComponent) element).getPosition();
    // The pinned point is written into the element's position object and rounded by the snap mode
    // before being wrapped in the operation's Position; the bendpoints below use the pinned value
    // before rounding.
    Point newPosition = GeometryUtils.getPinnedPoint(offset, new Size(), new Size(), element);
    pos.set(newPosition.x, newPosition.y);
    CoordinateConverter.roundAxes(snapMode, pos);

    ConnectionBendpointsOperation operation = new ConnectionBendpointsOperation(element, new Position(pos));

    OperationParameters params = new OperationParameters();

    ObservableList selectedElements = getSelection().getSelectedElements();
    Map<Connection, List<com.synezo.evc.model.Point>> bendpoints = new HashMap<>();
    // Every owned connection gets an entry, even when its bendpoints stay as they are.
    for (Connection connection : ((ConnectionOwner) ((LayoutPart) getAdaptable()).getModel())
        .getAllConnections()) {
      bendpoints
          .put(connection, computeBendpoints(connection, newPosition, selectedElements));
    }
    params.put(ParameterKeyType.BENDPOINTS.name(), bendpoints);
    operation.mergeSettings(params);

    return operation;
  }

  public List<com.synezo.evc.model.Point> computeBendpoints(Connection connection, Point newPosition,
      List<com.synezo.siteXmlDef.model.ModelElement> selectedElements) {
    // Without a host or viewer the current bendpoints are returned unchanged.
    if (getAdaptable() == null || ((LayoutPart) getAdaptable()).getViewer() == null) {
      return connection.getBendPoints();
    }

    ConnectionPart childPart = (ConnectionPart) ((LayoutPart) getAdaptable()).getViewer()
        .getContentPartMap().get(connection);

    List<com.synezo.evc.model.Point> bendpoints = connection.getBendPoints();
    Point previousPosition = getSourcePoint().getTranslated(newPosition);
    if ((connection.getSource().equals(((LayoutPart) getAdaptable()).getModel()) && selectedElements
        .contains(connection.getTarget())) ||
        (connection.getTarget().equals(((LayoutPart) getAdaptable()).getModel()) && selectedElements
            .contains(connection.getSource()))) {
      // Example: bendpoint (100,50) with newPosition (20,-10) becomes (120,40).
      bendpoints = bendpoints.stream()
          .map(bendpoint -> GeometryUtils.toModelPoint(GeometryUtils.toPoint(bendpoint).getTranslated(newPosition)))
          .collect(Collectors.toList());
    } else if (connection.getPathType().equals(Connection.PATH_TYPE.FREE_STRAIGHT)) {
      // Only FREE_STRAIGHT connections are rerouted; other path types keep their bendpoints.
      List<Point> points = ConnectionRouter
          .routeToPart(childPart, (LayoutPart) getAdaptable(), previousPosition, getSourceSize());

      // The routed list includes both end points; dropping the first and last leaves the
      // bendpoints, so [start, a, b, end] gives [a, b].
      points.remove(0);
      points.remove(points.size() - 1);
      bendpoints = points.stream().map(GeometryUtils::toModelPoint).collect(Collectors.toList());
    }
    return bendpoints;
  }

  private ElementSelectionModel getSelection() {
    // Looked up from the viewer's adapters on first use and cached.
    if (selection == null) {
      selection = ((LayoutPart) getAdaptable()).getViewer()
          .getAdapter(ElementSelectionModel.class);
    }
    return selection;
  }

}

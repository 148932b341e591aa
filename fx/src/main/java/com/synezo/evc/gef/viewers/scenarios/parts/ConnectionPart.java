package com.synezo.evc.gef.viewers.scenarios.parts;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.scenarios.ScenarioContentPartFactory;
import com.synezo.evc.gef.viewers.utils.ConnectionPathUtils;
import com.synezo.evc.gef.viewers.utils.ConnectionRouter;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.shape.Path;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.StrokeLineCap;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

/**
 * Part of a scenario connection: the route from its source element to its target element through
 * its bend points, drawn as a path with an arrow head at the target. While an end is dragged or a
 * handle moved, the part shows a route that the model does not hold yet; a refresh from the model
 * drops it.
 */
public class ConnectionPart extends LayoutPart<Group> {

    private Path lineShape;
    private Polygon arrowHead;
    /**
     * The route shown instead of the model's while an interaction is under way; null otherwise.
     */
    private List<Point> shownRoute;

    @Override
    protected Group doCreateVisual() {
        lineShape = new Path();
        lineShape.setFill(null);
        lineShape.setStroke(ColorPalette.CONNECTION_STROKE);
        lineShape.setStrokeWidth(1);
        lineShape.setStrokeLineCap(StrokeLineCap.BUTT);
        arrowHead = new Polygon();
        arrowHead.setFill(ColorPalette.CONNECTION_STROKE);
        // Triangle 8 wide and 8 tall with its apex at (4,0), as the connection feedback draws it.
        arrowHead.getPoints().addAll(0d, 8d, 8d, 8d, 4d, 0d);
        return new Group(lineShape, arrowHead);
    }

    @Override
    protected void doRefreshVisual(Group visual) {
        // A refresh shows the route the model holds.
        shownRoute = null;
        drawRoute();
    }

    /**
     * Shows the given route points until the next refresh from the model.
     */
    public void updatePath(List<Point> points) {
        shownRoute = new ArrayList<>(points);
        drawRoute();
    }

    /**
     * Draws the route currently shown: the path through its points and the arrow head on its last
     * segment.
     */
    private void drawRoute() {
        if (lineShape == null) {
            return;
        }
        List<Point> points = getPoints(true);
        Connection.PATH_TYPE pathType = getConnection().getPathType();
        ConnectionPathUtils.applyPathElements(lineShape, points, pathType, pathType == Connection.PATH_TYPE.CURVED);
        if (points.size() > 1) {
            ConnectionPathUtils.updateArrowHead(points.get(points.size() - 2), points.get(points.size() - 1), arrowHead,
                    lineShape, pathType);
        }
    }

    @Override
    public Connection getModel() {
        return (Connection) super.getModel();
    }

    public Connection getConnection() {
        return getModel();
    }

    public Path getLineShape() {
        return lineShape;
    }

    /**
     * A connection takes its extent from its ends, so a size asked of it is left as it is.
     */
    @Override
    public void clampSize(Point mousePointer, Size ret) {
    }

    /**
     * The route points: the source anchor on the source outline, the bend points and the target
     * anchor on the target outline. With updated set, the route shown during an interaction is
     * returned when there is one.
     */
    public List<Point> getPoints(boolean updated) {
        if (updated && shownRoute != null) {
            return new ArrayList<>(shownRoute);
        }
        Connection connection = getConnection();
        Rectangle sourceBounds = getBounds(connection.getSource());
        Rectangle targetBounds = getBounds(connection.getTarget());
        List<JPPathElement> sourcePath = getPathElements(connection.getSource(),
                new Size(sourceBounds.getWidth(), sourceBounds.getHeight()),
                new com.synezo.evc.model.Point(sourceBounds.getX(), sourceBounds.getY()));
        List<JPPathElement> targetPath = getPathElements(connection.getTarget(),
                new Size(targetBounds.getWidth(), targetBounds.getHeight()),
                new com.synezo.evc.model.Point(targetBounds.getX(), targetBounds.getY()));
        // The anchors are stored relative to the bounds of their element.
        return ConnectionPathUtils.buildPathPoints(sourceBounds, targetBounds, sourcePath, targetPath,
                new Point(connection.getSourceAnchorX(), connection.getSourceAnchorY()),
                new Point(connection.getTargetAnchorX(), connection.getTargetAnchorY()),
                null, null, connection.getBendPoints());
    }

    /**
     * The points of the route, as the handles and policies name them.
     */
    public List<Point> getBendpoints(boolean updated) {
        return getPoints(updated);
    }

    /**
     * The route points to show, as the policies name them.
     */
    public void setBendpoints(List<Point> points) {
        updatePath(points);
    }

    /**
     * Bounds of a connected element: those of its part in this viewer, else the model's.
     */
    public Rectangle getBounds(CanvasComponentModel element) {
        Object part = getViewer() == null ? null : getViewer().getContentPartMap().get(element);
        if (part instanceof LayoutPart) {
            return GeometryUtils.getLocalBounds((LayoutPart<? extends Node>) part);
        }
        return GeometryUtils.toRectangle(element.getRotatedBounds());
    }

    /**
     * Outline of a connected element for the given size, moved to the given point. An element with
     * no part in this viewer gets one built outside any viewer, only to read its outline.
     */
    public List<JPPathElement> getPathElements(CanvasComponentModel element, Size size, com.synezo.evc.model.Point location) {
        Object part = getViewer() == null ? null : getViewer().getContentPartMap().get(element);
        if (!(part instanceof ConnectionRefreshable)) {
            part = new ScenarioContentPartFactory().createPartDirect(element, null);
            ((IContentPart<? extends Node>) part).setContent(element);
        }
        return ((ConnectionRefreshable) part).getPathElements(size, location);
    }

    /**
     * Route between two elements from their bounds, the points on their outlines where the
     * connection leaves and arrives, and their outlines.
     */
    public List<Point> computeRoute(Rectangle sourceBounds, Rectangle targetBounds, Point sourcePoint, Point targetPoint,
            List<JPPathElement> sourcePath, List<JPPathElement> targetPath) {
        return ConnectionPathUtils.computeRoute(sourceBounds, targetBounds, sourcePath, targetPath, sourcePoint, targetPoint,
                getConnection().getPathType() == Connection.PATH_TYPE.CURVED);
    }

    /**
     * Routes the connection to an end part placed at the given position with the given size. With
     * interactive set the new route is shown until the model changes; otherwise the model's route
     * is shown again.
     */
    public void updateRoute(LayoutPart<?> part, Point position, Size size, boolean interactive) {
        if (interactive) {
            setBendpoints(ConnectionRouter.routeToPart(this, part, position, size));
        } else {
            refreshVisual();
        }
    }

    /**
     * Moves the anchor at the end shown by the given part to that part's new position and size.
     */
    public void updateAnchor(LayoutPart<?> part, Point position, Size size, boolean interactive) {
        updateRoute(part, position, size, interactive);
    }
}

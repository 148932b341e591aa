/*
 * Draws a connection preview as a JavaFX group holding a stroked path and an arrowhead polygon.
 * Each refresh reads the source element outline from a provider, and the target outline too if a
 * target provider is set, and turns each outline into bounds. It then routes by path type: fixed
 * routing for straight and curved, a loop for self connections, and free routing otherwise.
 * fillPath turns the route into path elements, and the simplified route's last two points orient
 * the arrowhead. Path and arrowhead exist only after doCreateVisual; the optional scale provider,
 * 1.0 when unset, sizes the stroke width and the router radii.
 */
package com.synezo.evc.gef.viewers.scenarios.parts.feedback;

import com.google.inject.Provider;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.AnchorageFeedbackPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.ColorAware;
import com.synezo.evc.gef.viewers.utils.ConnectionPathUtils;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.PathBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Path;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.StrokeLineCap;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

public class ConnectionFeedbackPart extends AnchorageFeedbackPart<Group> implements ColorAware {
    private Path path;
    private Polygon arrowHead;
    private Point sourceAnchor;
    private Point targetAnchor;
    /**
     * Providers are read on every refresh, so the drawn route follows later changes to the source
     * outline without another setter call.
     */
    private Provider<? extends List<JPPathElement>> sourceElements;
    private Provider<? extends List<JPPathElement>> targetElements;
    private Connection.PATH_TYPE pathType;
    private Provider<Double> scale;
    private Paint stroke = ColorPalette.CONNECTION_STROKE;
    /**
     * Only the free router receives these points.
     */
    private List<com.synezo.evc.model.Point> obstacles = new ArrayList<>();

    {
        // Connections start as free routes until setPathType says otherwise.
        pathType = Connection.PATH_TYPE.FREE;
    }


    @Override
    protected void doRefreshVisual(Group visual) {
        // Nothing is drawn until both the source provider and the target anchor are set, and the
        // visual keeps its previous shape.
        if (sourceElements == null || targetAnchor == null) return;
        List<Point> route;
        List<JPPathElement> sourcePath = sourceElements.get();
        Rectangle sourceBounds = GeometryUtils.toRectangle(com.synezo.evc.model.actions.path.PathUtils.getElementBounds(sourcePath));
        // Both types take the fixed route; routeFixed checks for CURVED again to choose curved
        // output.
        if (pathType.equals(Connection.PATH_TYPE.FIXED_STRAIGHT) || pathType.equals(Connection.PATH_TYPE.CURVED)) {
            route = routeFixed(sourceBounds, sourcePath);
        } else if (pathType.equals(Connection.PATH_TYPE.SELF)) {
            // A self connection loops on the source bounds alone and ignores both anchors and any
            // target.
            route = ConnectionPathUtils.createSelfRoute(sourceBounds);
            fillPath(path, route, pathType, false, scale != null ? scale.get() : 1.0);
        } else {
            route = routeFree(sourceBounds, sourcePath);
        }
        // The arrowhead is placed on the last segment of the simplified route, so at least two
        // points must remain after simplification.
        List<Point> modelRoute = ConnectionPathUtils.simplifyPath(route);
        double scaleValue = scale != null ? scale.get() : 1.0;
        ConnectionPathUtils.updateArrowHeadScaled(
                modelRoute.get(modelRoute.size() - 2),
                modelRoute.get(modelRoute.size() - 1),
                arrowHead, path, pathType, scaleValue
        );
    }


    private List<Point> routeFixed(Rectangle sourceBounds, List<JPPathElement> sourcePath) {
        // Without a target provider, the target path and bounds stay null and are passed as null,
        // which leaves targetAnchor as the only target information.
        List<JPPathElement> targetPath = null;
        Rectangle targetBounds = null;
        if (targetElements != null) {
            targetPath = targetElements.get();
            targetBounds = GeometryUtils.toRectangle(com.synezo.evc.model.actions.path.PathUtils.getElementBounds(targetPath));
        }
        List<Point> route = ConnectionPathUtils.computeRouteScaled(
                sourceBounds, targetBounds, sourcePath, targetPath, sourceAnchor, targetAnchor,
                pathType.equals(Connection.PATH_TYPE.CURVED), scale != null ? scale.get() : 1.0
        );
        fillPath(path, route, pathType, false, scale != null ? scale.get() : 1.0);
        return route;
    }


    /**
     * Return the route for a free connection, from source rectangular bounds to a target rectangular bounds or static point.
     *
     * @param sourceBounds from rectangular bounds
     * @return a list of points representing the path
     */
    private List<Point> routeFree(Rectangle sourceBounds, List<JPPathElement> sourcePath) {
        List<JPPathElement> targetPath = null;
        Rectangle targetBounds = null;
        Point proportionalTarget = null;
        // Each anchor becomes a fraction of its bounds: bounds at x 100 with width 50 and an
        // anchor at x 125 give 0.5. A zero width or height yields an infinite or NaN fraction.
        Point proportionalSource = new Point(
                (sourceAnchor.x - sourceBounds.getX()) / sourceBounds.getWidth(),
                (sourceAnchor.y - sourceBounds.getY()) / sourceBounds.getHeight()
        );

        // The proportional target is computed only when target outlines exist; otherwise it stays
        // null and the router gets only the absolute targetAnchor.
        if (targetElements != null) {
            targetPath = targetElements.get();
            targetBounds = GeometryUtils.toRectangle(com.synezo.evc.model.actions.path.PathUtils.getElementBounds(targetElements.get()));
            proportionalTarget = new Point(
                    (targetAnchor.x - targetBounds.getX()) / targetBounds.getWidth(),
                    (targetAnchor.y - targetBounds.getY()) / targetBounds.getHeight()
            );
        }
        List<Point> route = ConnectionPathUtils.buildPathPoints(
                sourceBounds, targetBounds,
                sourcePath, targetPath,
                proportionalSource, proportionalTarget,
                sourceAnchor, targetAnchor,
                obstacles
        );
        fillPath(path, route, pathType, false, scale != null ? scale.get() : 1.0);
        return route;
    }


    /**
     * Fill the path with the routed points. Return the routed path used to generate the visualization.
     *
     * @param path        must be not null! to populate with route
     * @param route       points of the route to be displayed
     * @param pathType    value for the line type
     * @param invertArrow flag passed to the path router
     * @param scale       value scale
     * @return list of JPPathElements, routed path
     */
    private List<JPPathElement> fillPath(Path path, List<Point> route, Connection.PATH_TYPE pathType, boolean invertArrow, double scale) {
        // A route of zero or one point leaves the existing path elements untouched and returns an
        // empty list.
        if (route.size() <= 1) return Collections.emptyList();
        final List<JPPathElement> routedConnection = PathBuilder.buildPath(
                route.stream().map(GeometryUtils::toModelPoint).collect(Collectors.toList()),
                pathType, invertArrow);
        // Router radii (each element's length, the corner radius at its end) are multiplied by the view
        // scale, e.g. radius 10 at scale 0.5 becomes 5.
        for (JPPathElement jpPathElement : routedConnection) {
            jpPathElement.setLength(jpPathElement.getLength() * scale);
        }
        // Clearing first replaces the previous route instead of appending to it.
        path.getElements().clear();
        path.getElements().addAll(PathUtils.toFxElements(routedConnection));
        return routedConnection;
    }

    @Override
    protected Group doCreateVisual() {
        Group visual = new Group();
        // Scale is read once here, so a stroke width of 1 becomes 0.5 at scale 0.5, and later
        // refreshes do not update it.
        double scaleValue = scale != null ? scale.get() : 1.0;
        path = new Path();
        path.setStroke(stroke);
        path.setStrokeLineCap(StrokeLineCap.BUTT);
        path.setStrokeWidth(1 * scaleValue);
        arrowHead = new Polygon();
        // One paint fills the arrowhead and strokes the path so the two match; setColor keeps them
        // in step.
        arrowHead.setFill(stroke);
        // Triangle 8 wide and 8 tall, apex at (4,0); updateArrowHeadScaled moves it onto the route end.
        arrowHead.getPoints().addAll(0d, 8d, 8d, 8d, 4d, 0d);
        visual.getChildren().addAll(path, arrowHead);
        return visual;
    }

    public void setSourceElements(Provider<? extends List<JPPathElement>> sourceElements) {
        this.sourceElements = sourceElements;
    }

    public void setSourceAnchor(Point sourceAnchor) {
        this.sourceAnchor = sourceAnchor;
    }

    public void setTargetAnchor(Point targetAnchor) {
        this.targetAnchor = targetAnchor;
    }

    public void setPathType(Connection.PATH_TYPE pathType) {
        this.pathType = pathType;
    }

    public void setTargetElements(Provider<? extends List<JPPathElement>> targetBounds) {
        this.targetElements = targetBounds;
    }

    public Path getPath() {
        return path;
    }

    public Polygon getArrowHead() {
        return arrowHead;
    }

    @Override
    public void setColor(Color stroke) {
        this.stroke = stroke;
        // Before the visual exists, the colour is only stored, and doCreateVisual applies it when
        // the shapes are built.
        if (getVisual() != null) {
            path.setStroke(stroke);
            arrowHead.setFill(stroke);
        }
    }

    @Override
    public Color getColor() {
        // The stored Paint is cast to Color; setColor only ever stores Color values.
        return (Color) stroke;
    }

    public void setScale(Provider<Double> scale) {
        this.scale = scale;
    }

    public void setObstacles(List<com.synezo.evc.model.Point> obstacles) {
        this.obstacles = obstacles;
    }
}

package com.synezo.evc.gef.viewers.utils;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.PathBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.shape.LineTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.Polygon;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Transform;
import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Utility class for connection path operations.
 * <p>
 * Provides stateless computational logic for path routing, anchor projection,
 * elbow point creation, and arrow head calculation.
 */
public class ConnectionPathUtils {

    // ---- Path projection and positioning ----

    /**
     * Projects an absolute point onto the nearest position along a referent's paths.
     */
    public static Point projectOntoPath(List<JPPathElement> refPaths, Point pos) {
        // first is the projected point; second is read elsewhere as the path direction there.
        return GeometryUtils.toPoint(PathBuilder.findNearestPointOnPath(refPaths, GeometryUtils.toModelPoint(pos)).first);
    }

    /**
     * Projects a relative position (0–1 normalized) onto a referent's path.
     */
    public static Point projectOntoPathRelative(List<JPPathElement> refPaths, Rectangle referentBounds, Point relPos) {
        // Bounds at (100,50) sized 200x100 with relPos (0.25,0.5) give (150,100).
        Point absPos = new Point(
            referentBounds.getTopLeft().x + relPos.x * referentBounds.getWidth(),
            referentBounds.getTopLeft().y + relPos.y * referentBounds.getHeight()
        );
        return projectOntoPath(refPaths, absPos);
    }

    /**
     * Converts an absolute position to a relative (normalized) position within bounds.
     */
    public static Point toRelativePosition(Point absPos, Rectangle bounds) {
        // Null inputs give null instead of throwing; a zero width or height gives infinite or NaN
        // coordinates.
        if (bounds == null || absPos == null) return null;
        return bounds.getTopLeft().getDifference(absPos).getScaled(
            1 / bounds.getWidth(),
            1 / bounds.getHeight()
        );
    }

    // ---- Elbow point creation ----

    /**
     * Creates intermediate elbow points for a bent connection path.
     */
    public static List<Point> createElbowPoints(
        Rectangle sourceBounds,
        Point start, Point end,
        Point startDir, Point endDir)
    {
        double scaleX = Math.abs(end.x - start.x);
        double scaleY = Math.abs(end.y - start.y);
        // p1 goes halfway along startDir, p2 turns onto the end's row, or onto its column when the
        // start is vertical. Start (0,0), end (100,60), startDir (1,0) gives (50,0) and (50,60).
        var p1 = new Point(start.x + scaleX / 2 * startDir.x, start.y + scaleY / 2 * startDir.y);
        var p2 = new Point(p1.x, end.y);
        if (Math.abs(startDir.x) < 0.005)
            p2 = new Point(end.x, p1.y);

        // Ends already sharing a row or column need no elbows.
        if (Math.abs(start.x - end.x) < 0.005 || Math.abs(start.y - end.y) < 0.005)
            return Collections.emptyList();

        return Arrays.asList(p1, p2);
    }

    /**
     * Removes redundant collinear points from a path to clean up the connection.
     */
    public static List<Point> simplifyPath(List<Point> points) {
        var result = new ArrayList<Point>();
        result.add(points.get(0).getCopy());
        // Each interior point is tested against its original neighbours, not the last kept one;
        // only the two ends are copied. The list must not be empty, and a single point comes back
        // twice.
        for (int i = 1; i < points.size() - 1; i++) {
            var p0 = points.get(i - 1);
            var p1 = points.get(i);
            var p2 = points.get(i + 1);
            if (Math.abs(GeometryUtils.getSignedAngle(p1.getDifference(p0), p2.getDifference(p1))) > 0.01)
                result.add(p1);
        }
        result.add(points.get(points.size() - 1).getCopy());
        return result;
    }

    /**
     * Snaps the end point to the start point's axis (horizontal or vertical)
     * if the angle is within ~2.5 degrees. Only snaps if the snapped point
     * lies inside the given bounds (pass null to skip the bounds check).
     */
    public static Point snapOrthogonal(Point end, Point start, Rectangle bounds) {
        double angle = GeometryUtils.getAngle(start, end);
        // Within 2.5 of a multiple of 180 the end keeps its y and takes start.x; within 2.5 of 90
        // or 270 it keeps its x and takes start.y. Angle 91 gives (end.x, start.y).
        if (angle % 90 < 2.5 || angle % 90 > 87.5) {
            Point snapped = new Point(end.x, start.y);
            if (angle % 180 < 2.5 || angle % 180 > 177.5)
                snapped = new Point(start.x, end.y);
            // If the snapped point falls outside the bounds, the unsnapped end is returned.
            if (bounds == null || bounds.contains(snapped))
                return snapped;
        }
        return end;
    }

    /**
     * Computes an aligned anchor point when consecutive segments are nearly collinear.
     * If the angle between segments is below the tolerance, returns an anchor that
     * keeps the path straight (axis-aligned, or the midpoint of the neighbours).
     * Otherwise returns the current point unchanged.
     */
    public static Point alignedAnchor(Point before, Point current, Point after, double angleTolerance) {
        if (Math.abs(GeometryUtils.getSignedAngle(
                current.getDifference(before),
                after.getDifference(current))) < angleTolerance) {
            Point diff = after.getDifference(before);
            // Neighbours sharing a column put current on that column at its own y; sharing a row
            // puts it on that row.
            if (Math.abs(diff.x) < 0.1) return new Point(before.x, current.y);
            if (Math.abs(diff.y) < 0.1) return new Point(current.x, before.y);
            // Sum halved is the midpoint: before (0,0), after (10,4) gives (5,2).
            return after.getTranslated(before).getScaled(0.5);
        }
        return current;
    }

    // ---- Arrow head geometry ----

    /**
     * Generates the points of the arrow head polygon based on a bounding rectangle.
     */
    public static List<Point> arrowHeadPoints(Rectangle arrowBounds) {
        var list = new ArrayList<Point>();
        // Bounds (0,0,10,10) give (3,10), (3,13), (-3,13), (-3,7), (0,7); the points reach past
        // the left and bottom edges of the rectangle.
        list.add(new Point(arrowBounds.getX() + arrowBounds.getWidth() * 0.3, arrowBounds.getY() + arrowBounds.getHeight()));
        list.add(new Point(arrowBounds.getX() + arrowBounds.getWidth() * 0.3, arrowBounds.getY() + arrowBounds.getHeight() * 1.3));
        list.add(new Point(arrowBounds.getX() - arrowBounds.getWidth() * 0.3, arrowBounds.getY() + arrowBounds.getHeight() * 1.3));
        list.add(new Point(arrowBounds.getX() - arrowBounds.getWidth() * 0.3, arrowBounds.getY() + arrowBounds.getHeight() * 0.7));
        list.add(new Point(arrowBounds.getX(), arrowBounds.getY() + arrowBounds.getHeight() * 0.7));
        return list;
    }

    /**
     * Applies arrow head rotation, scaling, and path endpoint adjustment.
     *
     * @param endPoint      the connection end point (anchor)
     * @param prevPathPoint the previous point in the path (for direction computation)
     * @param arrowHead     the arrow head polygon to transform
     * @param connectionPath the connection path whose last element must be adjusted
     * @param pathType      the connection's current path type
     */
    public static void updateArrowHead(Point endPoint, Point prevPathPoint,
                                       Polygon arrowHead, Path connectionPath,
                                       Connection.PATH_TYPE pathType) {
        updateArrowHeadScaled(endPoint, prevPathPoint, arrowHead, connectionPath, pathType, 1.0);
    }

    /**
     * Applies arrow head rotation, scaling, and path endpoint adjustment with
     * a display scale factor. The arrow size follows the path's stroke width times {@code s}.
     */
    public static void updateArrowHeadScaled(Point endPoint, Point prevPathPoint,
                                       Polygon arrowHead, Path connectionPath,
                                       Connection.PATH_TYPE pathType, double s) {
        // Scale arrow: 1.0 for a scaled stroke width of 1, grows modestly with thicker strokes
        double arrowScale = 1.0 + (connectionPath.getStrokeWidth() * s - 1.0) * 0.2;

        // With stroke width 3 and s = 1, arrowScale is 1 + (3 - 1) * 0.2 = 1.4, so the 4-unit base
        // offset becomes 5.6; a stroke of 1 gives exactly 1.
        Point dir = endPoint.getDifference(prevPathPoint);
        arrowHead.setLayoutX(prevPathPoint.x);
        arrowHead.setLayoutY(prevPathPoint.y);
        // Clearing the node rotation and the transform list keeps repeated calls from stacking on
        // earlier ones.
        arrowHead.setRotate(0);
        arrowHead.getTransforms().clear();
        // The rotation angle is measured from (0, -1), so the unrotated polygon is taken to point
        // that way; the pivot and the translate both use 4 * arrowScale so they stay matched as
        // the head grows.
        arrowHead.getTransforms().setAll(
            new Translate(-4 * arrowScale, 0),
            new Rotate(GeometryUtils.getSignedAngle(new Point(0, -1), dir), 4 * arrowScale, 0),
            new Scale(arrowScale, arrowScale, 1, 0, 0, 0)
        );

        Point normalizedLoc = dir.getScaled(1d / GeometryUtils.getLength(dir));
        // A zero-length last segment divides 0 by 0, giving NaN, so the path end is left as is
        // while the transforms above are already applied.
        if (Double.isNaN(normalizedLoc.x) || Double.isNaN(normalizedLoc.y)) return;

        // The offset length is 4 * arrowScale * 1.66, e.g. 6.64 at scale 1; it is used only when
        // the last segment is longer than that, otherwise the path ends at endPoint.
        Point offset = normalizedLoc.getScaled(4 * arrowScale * -1.66);
        Point endRelative = endPoint.getCopy();
        if (GeometryUtils.getLength(offset) < GeometryUtils.getLength(dir)) {
            endRelative = prevPathPoint.getTranslated(offset);
        }
        // The path must already have at least one element; its last element, whatever its kind,
        // becomes a straight LineTo.
        connectionPath.getElements().set(connectionPath.getElements().size() - 1,
            new LineTo(endRelative.x, endRelative.y));
    }


    /**
     * Builds path arrive anchor points from model path elements if not already provided.
     */
    public static List<Point> buildPathPoints(
        Rectangle referentBounds,
        Rectangle ghostReferentBounds,
        List<JPPathElement> referentPaths,
        List<JPPathElement> targetPaths,
        Point sourcePos,
        Point targetPos,
        Point sourceAnchor,
        Point targetAnchor,
        List<com.synezo.evc.model.Point> pathPoints)
    {
        var points = new ArrayList<Point>();

        // Compute anchors from model path elements if not already provided
        if (sourceAnchor == null) sourceAnchor = ConnectionPathUtils.projectOntoPathRelative(referentPaths, referentBounds, sourcePos);
        // The target anchor is projected within the ghost bounds, not the referent bounds;
        // pathPoints must not be null.
        if (targetAnchor == null) targetAnchor = ConnectionPathUtils.projectOntoPathRelative(targetPaths, ghostReferentBounds, targetPos);

        // path for arrive connection (ghost)
        points.add(sourceAnchor);
        for (var p : pathPoints) points.add(new Point(p.x, p.y));
        points.add(targetAnchor);

        return points;
    }

    // ---- Route computation ----

    /**
     * Computes route points between two connection ends; a null bounds means
     * that end is a free point rather than a shape.
     * The boolean flag selects the wider (30) or narrower (20) approach offset.
     */
    public static List<Point> computeRoute(
        Rectangle sourceBounds,
        Rectangle targetBounds,
        List<JPPathElement> sourcePath, // referent path
        List<JPPathElement> targetPath, // referent path
        Point sourcePos, // for ghost
        Point targetPos, // for ghost
        boolean boolFlag)
    {
        return computeRouteScaled(sourceBounds, targetBounds, sourcePath, targetPath,
            sourcePos, targetPos, boolFlag, 1.0);
    }

    /**
     * Computes route points between two connection ends at a given display scale.
     * Higher scale values produce deeper approach paths.
     */
    public static List<Point> computeRouteScaled(
        Rectangle sourceBounds,
        Rectangle targetBounds,
        List<JPPathElement> sourcePath, // referent path
        List<JPPathElement> targetPath, // referent path
        Point sourcePos, // for ghost
        Point targetPos, // for ghost
        boolean boolFlag,
        double s)
    {
        Point fromEndDir = null;
        Point toEndDir;

        if (sourceBounds == null) {
            // A free source becomes a zero-size rectangle, and its exit direction is the target
            // path direction turned by -90 degrees, flipped when the target lies on the other
            // side.
            sourceBounds = new Rectangle(sourcePos, sourcePos);
            Point pointStartDir = GeometryUtils.toPoint(PathBuilder.findNearestPointOnPath(targetPath, GeometryUtils.toModelPoint(targetPos)).second);
            fromEndDir = pointStartDir.getTransformed(new AffineTransform().rotate(-Math.PI / 2));
            // If the start point is not in line with the end point, direction should be reversed
            if (GeometryUtils.getSignedAngle(pointStartDir, targetPos.getDifference(sourcePos)) < 0) {
                fromEndDir = fromEndDir.getScaled(-1);
            }
        } else {
            // For a shape, the exit direction is the path tangent at the point nearest sourcePos.
            fromEndDir = GeometryUtils.toPoint(PathBuilder.findNearestPointOnPath(sourcePath, GeometryUtils.toModelPoint(sourcePos)).second);
        }

        if (targetBounds == null) {
            // If the start point is not in line with the end point, direction should be reversed
            double angle = GeometryUtils.getSignedAngle(fromEndDir, sourcePos.getDifference(targetPos));

            // A free target enters perpendicular to the source direction; above 45 degrees off
            // that line a connector is built, otherwise a plain elbow route.
            toEndDir = fromEndDir.getTransformed(new AffineTransform().rotate(-Math.PI / 2));
            if (GeometryUtils.getSignedAngle(fromEndDir, sourcePos.getDifference(targetPos)) < 0) {
                toEndDir = toEndDir.getScaled(-1);
            }
            if (Math.abs(angle) > 45) {
                return buildConnectorPoints(sourcePos, targetPos, fromEndDir, toEndDir, boolFlag, s);
            } else {
                return buildRoutePoints(sourceBounds, sourcePos, targetPos, fromEndDir, toEndDir);
            }
        }

        toEndDir = GeometryUtils.toPoint(PathBuilder.findNearestPointOnPath(targetPath, GeometryUtils.toModelPoint(targetPos)).second);

        // If paths are aligned (opposite), create simple route
        if (isBlockedDirection(sourcePos, targetPos, fromEndDir)
            || !(Math.abs(toEndDir.x + 1 * fromEndDir.x) < 0.005)
            || !(Math.abs(toEndDir.y + 1 * fromEndDir.y) < 0.005)) {
            // Reached when the source is blocked or the two directions are not exact opposites
            // within 0.005.
            return buildConnectorPoints(sourcePos, targetPos, fromEndDir, toEndDir, boolFlag, s);
        } else {
            // Only for unblocked, opposite-facing ends such as (1,0) and (-1,0), where two elbows
            // suffice.
            return buildRoutePoints(sourceBounds, sourcePos, targetPos, fromEndDir, toEndDir);
        }


    }

    /**
     * Directions must be exact unit axis vectors to count, since == is used; a diagonal or
     * slightly off direction is never blocked. Example: fromEndDir (0, -1) with source y 100 and
     * target y 200 is blocked.
     */
    private static boolean isBlockedDirection(Point elementPos, Point targetPos, Point fromEndDir) {
        return (fromEndDir.y == -1 && elementPos.y <= targetPos.y)
            || (fromEndDir.y == 1 && elementPos.y >= targetPos.y)
            || (fromEndDir.x == -1 && elementPos.x <= targetPos.x)
            || (fromEndDir.x == 1 && elementPos.x >= targetPos.x);
    }

    /**
     * Compares signs on the axis across fromEndDir: the x components when fromEndDir is vertical,
     * otherwise the y components. A zero component gives false.
     */
    private static boolean isHeadingAway(Point elementPos, Point targetPos, Point fromEndDir, Point toEndDir) {
        var posd = elementPos.getDifference(targetPos);
        if (GeometryUtils.isNearZero(fromEndDir.x)) {
            return toEndDir.x < 0 && posd.x < 0 || toEndDir.x > 0 && posd.x > 0;
        } else {
            return toEndDir.y < 0 && posd.y < 0 || toEndDir.y > 0 && posd.y > 0;
        }
    }

    /**
     * Builds a route from the source to the target position through the elbow points.
     */
    public static List<Point> buildRoutePoints(
        Rectangle referentBounds,
        Point sourcePos,
        Point targetPos,
        Point sourceAnchorDir,
        Point targetAnchorDir
    ) {
        var points = new ArrayList<Point>();
        points.add(sourcePos);
        points.addAll(ConnectionPathUtils.createElbowPoints(referentBounds, sourcePos, targetPos, sourceAnchorDir, targetAnchorDir));
        points.add(targetPos);
        return points;

    }

    /**
     * True when, on some axis, both directions have non-zero components that differ. (1,0) with
     * (-1,0) gives true; (1,0) with (0,1) and (1,0) with (1,0) both give false.
     */
    private static boolean hasValidDelta(Point fromEndDir, Point toEndDir) {
        var xValidDelta = !GeometryUtils.isNearZero(fromEndDir.x) && !GeometryUtils.isNearZero(toEndDir.x);
        var yValidDelta = !GeometryUtils.isNearZero(fromEndDir.y) && !GeometryUtils.isNearZero(toEndDir.y);
        return !GeometryUtils.isNearZero(Math.abs(fromEndDir.x - toEndDir.x)) && xValidDelta
            || !GeometryUtils.isNearZero(Math.abs(fromEndDir.y - toEndDir.y)) && yValidDelta;
    }

    /**
     * Builds connector points (S-shaped path) for a connection that enters from the target's side.
     */
    public static List<Point> buildConnectorPoints(
        Point elementPos, //from
        Point targetPos, //to
        Point fromEndDir,
        Point toEndDir,
        boolean boolFlag,
        double s)
    {
        var result = new ArrayList<Point>();
        result.add(elementPos);

        // Offset depth of the approach segments, scaled by s
        double d1 = (boolFlag ? 30 : 20) * s;
        boolean isBlockedDirection = isBlockedDirection(elementPos, targetPos, fromEndDir);
        boolean isHeadingAway = isHeadingAway(elementPos, targetPos, fromEndDir, toEndDir);

        // Detour of five points: step out d1, swing to a leg d1 short of the target on the
        // source's side, then stop d1 in front of the target.
        if (isBlockedDirection && hasValidDelta(fromEndDir, toEndDir)) {
            //ORIGIN
            result.add(new Point(elementPos.x + d1 * fromEndDir.x, elementPos.y + d1 * fromEndDir.y));
            if (Math.abs(fromEndDir.x) < 0.005) {
                var offSetX = elementPos.x < targetPos.x ? -d1 : d1;
                result.add(new Point(targetPos.x + offSetX, elementPos.y + d1 * fromEndDir.y)); //LEFT
                result.add(new Point(targetPos.x + offSetX, targetPos.y + d1 * toEndDir.y)); //RIGHT
            } else {
                var offSetY = elementPos.y < targetPos.y ? -d1 : d1;
                result.add(new Point(elementPos.x + d1 * fromEndDir.x, targetPos.y + offSetY)); //UP
                result.add(new Point(targetPos.x + d1 * toEndDir.x, targetPos.y + offSetY)); //DOWN
            }
            //DESTINATION
            result.add(new Point(targetPos.x + d1 * toEndDir.x, targetPos.y + d1 * toEndDir.y));
        } else if (Math.abs(fromEndDir.x) < 0.005) {
            //VERTICAL
            if (!isBlockedDirection && Math.abs(Math.abs(fromEndDir.y) - Math.abs(toEndDir.y)) < 0.005) {
                var soffsetV = d1 * toEndDir.y;
                // SIMPLE DIRECT
                result.add(new Point(elementPos.x, targetPos.y + soffsetV));
                result.add(new Point(targetPos.x, targetPos.y + soffsetV));
            } else if (isHeadingAway || isBlockedDirection) {
                //CASO CRITICO
                var soffsetV = d1 * fromEndDir.y;
                var soffsetH = d1 * toEndDir.x;
                result.add(new Point(elementPos.x, elementPos.y + soffsetV));
                result.add(new Point(targetPos.x + soffsetH, elementPos.y + soffsetV));
                // Without an x component on toEndDir the extra corner would lie on the straight
                // line to the target, so it is skipped.
                if (Math.abs(soffsetH) > 0.005) {
                    result.add(new Point(targetPos.x + soffsetH, targetPos.y));
                }
            } else {
                // One corner only: down the source's column to the target's row.
                result.add(new Point(elementPos.x, targetPos.y));
            }
        } else if (Math.abs(fromEndDir.y) < 0.005) {
            //HORIZONTAL
            if (!isBlockedDirection && Math.abs(Math.abs(fromEndDir.x) - Math.abs(toEndDir.x)) < 0.005) {
                // SIMPLE DIRECT
                result.add(new Point(targetPos.x + d1 * toEndDir.x, elementPos.y));
                result.add(new Point(targetPos.x + d1 * toEndDir.x, targetPos.y));
            } else if (isHeadingAway || isBlockedDirection) {
                //CASO CRITICO
                var soffsetH = d1 * fromEndDir.x;
                var soffsetV = d1 * toEndDir.y;
                result.add(new Point(elementPos.x + soffsetH, elementPos.y));
                result.add(new Point(elementPos.x + soffsetH, targetPos.y + soffsetV));
                // Without a y component on toEndDir the extra corner would lie on the straight
                // line to the target, so it is skipped.
                if (Math.abs(soffsetV) > 0.005) {
                    result.add(new Point(targetPos.x, targetPos.y + soffsetV));
                }
            } else {
                // One corner only: along the source's row to the target's column.
                result.add(new Point(targetPos.x, elementPos.y));
            }
        }

        // When fromEndDir lies on neither axis and the detour branch does not apply, the route is
        // just the two ends.
        result.add(targetPos);
        return result;
    }


    /**
     * Route of a connection from an element to itself: it leaves the bottom edge at
     * {@link Connection#CURVE_HANDLE_FIRST}, turns round the bottom-left corner and enters the left
     * edge at {@link Connection#CURVE_HANDLE_SECOND}.
     */
    public static List<Point> createSelfRoute(Rectangle bounds) {
        Point start = new Point(bounds.getX() + Connection.CURVE_HANDLE_FIRST.x * bounds.getWidth(),
            bounds.getY() + Connection.CURVE_HANDLE_FIRST.y * bounds.getHeight());
        Point end = new Point(bounds.getX() + Connection.CURVE_HANDLE_SECOND.x * bounds.getWidth(),
            bounds.getY() + Connection.CURVE_HANDLE_SECOND.y * bounds.getHeight());
        return buildConnectorPoints(start, end, new Point(0, 1), new Point(-1, 0), false, 1.0);
    }

    /**
     * Route of a straight connection between two anchors on its ends: through the given dock points
     * when there are any, otherwise the orthogonal route between the ends.
     */
    public static List<Point> createStraightRoute(
        Rectangle sourceBounds,
        Rectangle targetBounds,
        List<JPPathElement> sourcePath,
        List<JPPathElement> targetPath,
        Point sourceAnchor,
        Point targetAnchor,
        List<com.synezo.evc.model.Point> dockPoints)
    {
        if (dockPoints == null || dockPoints.isEmpty()) {
            return computeRoute(sourceBounds, targetBounds, sourcePath, targetPath, sourceAnchor, targetAnchor, false);
        }
        return buildPathPoints(sourceBounds, targetBounds, sourcePath, targetPath, null, null,
            sourceAnchor, targetAnchor, dockPoints);
    }

    /**
     * The points a connection's route is held to between its ends: its bend points.
     */
    public static List<com.synezo.evc.model.Point> getDockPoints(Connection connection) {
        return connection.getBendPoints();
    }

    /**
     * Converts a list of absolute points to a path location relative to a set of paths.
     */
    public static com.synezo.evc.model.Point toPathLocation(List<Point> absolutePoints, List<JPPathElement> paths, Connection.PATH_TYPE pathType) {
        return PathBuilder.findAnchorPoint(
            absolutePoints.stream().map(GeometryUtils::toModelPoint).collect(Collectors.toList()),
            paths,
            pathType
        );
    }

    /**
     * Applies computed points to a connection path and returns the corresponding model path elements.
     *
     * @param connectionPath the FX path to populate
     * @param points         the route points to convert
     * @param pathType       the connection's path type
     * @param forceCurve     flag passed on to the model path element conversion
     * @return the computed model path elements
     */
    public static List<JPPathElement> applyPathElements(Path connectionPath, List<Point> points, Connection.PATH_TYPE pathType, boolean forceCurve) {
        // With fewer than two points nothing is computed and the existing path elements stay.
        if (points.size() <= 1) return Collections.emptyList();
        var modelElements = PathBuilder.buildPath(
            points.stream().map(GeometryUtils::toModelPoint).collect(Collectors.toList()),
            pathType,
            forceCurve
        );
        // Existing elements are replaced, not appended to.
        connectionPath.getElements().clear();
        connectionPath.getElements().addAll(PathUtils.toFxElements(modelElements));
        return modelElements;
    }

    // ---- Connection type checks ----

    public static boolean isStraightConnection(Connection connection) {
        // A null path type throws here instead of returning false.
        return connection.getPathType().equals(Connection.PATH_TYPE.FREE_STRAIGHT)
            || connection.getPathType().equals(Connection.PATH_TYPE.FIXED_STRAIGHT);
    }

    public static boolean isCurvedConnection(Connection connection) {
        return connection.getPathType().equals(Connection.PATH_TYPE.CURVED);
    }
}

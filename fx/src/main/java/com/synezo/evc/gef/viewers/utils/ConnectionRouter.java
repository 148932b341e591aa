/*
 * Computes the polyline of a scenario connection as a list of points. It can start from a part's
 * current points, optionally scaled about an offset, from the Connection model alone, or from a
 * route toward a part placed at a trial position and size. Each entry point gathers the end
 * elements' bounds, anchor points and outline path elements. adjustStart and adjustEnd then
 * rewrite the first and last legs so the route begins and ends on an outline, with a leg
 * perpendicular to the next segment. All entry points except routeWithPoints then prune the route
 * with removeCollinear and ConnectionPathUtils.simplifyPath, and the adjust steps edit the given
 * point list in place.
 */
package com.synezo.evc.gef.viewers.utils;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.scenarios.ScenarioContentPartFactory;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionRefreshable;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.scenarios.Connection;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

/**
 * Routing logic for scenario connections: builds the orthogonal route
 * points and adjusts its start and end to the connected elements.
 */
public class ConnectionRouter {

    // ────────────────────────────────────────────────────────────
    //  ConnectionPart → visual (List<Point>)
    // ────────────────────────────────────────────────────────────

    /**
     * Builds visual route points using explicit offset and scale factors.
     */
    public static List<Point> routeWithPoints(ConnectionPart part, Point offset, Point scale) {
        List<Point> points = part.getPoints(false);
        Connection con = part.getConnection();
        Rectangle srcBounds = part.getBounds(con.getSource());
        Rectangle tgtBounds = part.getBounds(con.getTarget());

        Point sourcePoint = new Point(con.getSourceAnchorX(), con.getSourceAnchorY());
        Point targetPoint = new Point(con.getTargetAnchorX(), con.getTargetAnchorY());

        // Outline path elements are built at the element's bounds size and top-left corner, so
        // projecting the anchor onto them lands on the outline placed at those bounds.
        List<JPPathElement> sourcePath = part.getPathElements(con.getSource(),
                new Size(srcBounds.getWidth(), srcBounds.getHeight()),
                new com.synezo.evc.model.Point(srcBounds.getX(), srcBounds.getY()));
        List<JPPathElement> targetPath = part.getPathElements(con.getTarget(),
                new Size(tgtBounds.getWidth(), tgtBounds.getHeight()),
                new com.synezo.evc.model.Point(tgtBounds.getX(), tgtBounds.getY()));

        List<Point> result = new ArrayList<>();
        for (Point p : points) {
            // Scales each point about offset: offset (10,10), scale (2,1) and p (20,30) give delta
            // (10,20)·(2,1) = (20,20), so the result point is (30,30).
            Point delta = new Point(p.x - offset.x, p.y - offset.y).getScaled(scale.x, scale.y);
            result.add(offset.getTranslated(delta));
        }

        // Dropping the first and last point leaves only the interior, so modelPoints.get(0)
        // matches result.get(1), as bend points do in the other routes. modelPoints is a separate
        // list, so adjustStart changes result but not modelPoints.
        List<com.synezo.evc.model.Point> modelPoints = result.stream().map(GeometryUtils::toModelPoint).collect(Collectors.toList());
        modelPoints.remove(0);
        modelPoints.remove(modelPoints.size() - 1);
        // The start is fixed before the end. adjustEnd reads the interior of result after
        // adjustStart has rewritten its front, and uses only the size of modelPoints.
        adjustStart(result, modelPoints, srcBounds, sourcePath, sourcePoint);
        adjustEnd(result, modelPoints, tgtBounds, targetPath, targetPoint);
        return result;
    }

    /**
     * Builds the route of the part, adjusting the start and/or the end when requested.
     */
    public static List<Point> buildRoute(ConnectionPart part, boolean fixStart, boolean fixEnd) {
        List<Point> points = part.getPoints(false);
        Connection con = part.getConnection();
        Rectangle srcBounds = part.getBounds(con.getSource());
        Rectangle tgtBounds = part.getBounds(con.getTarget());

        Point sourcePoint = new Point(con.getSourceAnchorX(), con.getSourceAnchorY());
        Point targetPoint = new Point(con.getTargetAnchorX(), con.getTargetAnchorY());

        List<JPPathElement> sourcePath = part.getPathElements(con.getSource(),
                new Size(srcBounds.getWidth(), srcBounds.getHeight()),
                new com.synezo.evc.model.Point(srcBounds.getX(), srcBounds.getY()));
        List<JPPathElement> targetPath = part.getPathElements(con.getTarget(),
                new Size(tgtBounds.getWidth(), tgtBounds.getHeight()),
                new com.synezo.evc.model.Point(tgtBounds.getX(), tgtBounds.getY()));

        // adjustStart reads getBendPoints().get(0), so fixing the start needs at least one bend
        // point, taken to be the route point at index 1.
        if (fixStart) {
            adjustStart(points, con.getBendPoints(), srcBounds, sourcePath, sourcePoint);
        }
        if (fixEnd) {
            adjustEnd(points, con.getBendPoints(), tgtBounds, targetPath, targetPoint);
        }

        // removeCollinear returns a new list, so the adjusted points list itself is not pruned.
        return ConnectionPathUtils.simplifyPath(removeCollinear(points));
    }

    // ────────────────────────────────────────────────────────────
    //  Connection model → model (List<com.synezo.evc.model.Point>)
    // ────────────────────────────────────────────────────────────

    /**
     * Computes the orthogonal route for a Connection model object.
     */
    public static List<com.synezo.evc.model.Point> computeRoute(Connection con, boolean fixStart, boolean fixEnd) {
        // Bounds come from each end element's rotated bounds, so this route needs no viewer or
        // displayed part.
        Rectangle srcBounds = GeometryUtils.toRectangle(con.getSource().getRotatedBounds());
        Rectangle tgtBounds = GeometryUtils.toRectangle(con.getTarget().getRotatedBounds());

        Point sourcePoint = new Point(con.getSourceAnchorX(), con.getSourceAnchorY());
        Point targetPoint = new Point(con.getTargetAnchorX(), con.getTargetAnchorY());

        // Parts are made directly by the factory with null as the second argument and given the
        // model as content, only to obtain each element's outline path at the computed bounds. The
        // casts require the factory to return a ConnectionRefreshable for both ends.
        ConnectionRefreshable srcPart = (ConnectionRefreshable) new ScenarioContentPartFactory()
                .createPartDirect(con.getSource(), null);
        ConnectionRefreshable tgtPart = (ConnectionRefreshable) new ScenarioContentPartFactory()
                .createPartDirect(con.getTarget(), null);
        ((IContentPart) srcPart).setContent(con.getSource());
        ((IContentPart) tgtPart).setContent(con.getTarget());

        List<JPPathElement> sourcePath = srcPart.getPathElements(
                new Size(srcBounds.getWidth(), srcBounds.getHeight()),
                new com.synezo.evc.model.Point(srcBounds.getX(), srcBounds.getY()));
        List<JPPathElement> targetPath = tgtPart.getPathElements(
                new Size(tgtBounds.getWidth(), tgtBounds.getHeight()),
                new com.synezo.evc.model.Point(tgtBounds.getX(), tgtBounds.getY()));

        // Builds the full initial route from both bounds, outlines, anchors and the stored bend
        // points; the optional adjust steps below rewrite its ends.
        List<Point> points = ConnectionPathUtils.buildPathPoints(srcBounds, tgtBounds, sourcePath, targetPath,
                sourcePoint, targetPoint, null, null, con.getBendPoints());

        if (fixStart) {
            adjustStart(points, con.getBendPoints(), srcBounds, sourcePath, sourcePoint);
        }
        if (fixEnd) {
            adjustEnd(points, con.getBendPoints(), tgtBounds, targetPath, targetPoint);
        }

        points = removeCollinear(points);
        return ConnectionPathUtils.simplifyPath(points).stream().map(GeometryUtils::toModelPoint).collect(Collectors.toList());
    }

    // ────────────────────────────────────────────────────────────
    //  Part → visual (List<Point>)
    // ────────────────────────────────────────────────────────────

    /**
     * Routes from a ConnectionPart to any part placed at the given position and size.
     */
    public static List<Point> routeToPart(ConnectionPart from, LayoutPart<?> to,
                                           Point mouseTarget, Size targetSize) {
        // The target is treated as a rectangle of targetSize whose top-left corner is mouseTarget.
        Rectangle mousePosRect = new Rectangle(mouseTarget.x, mouseTarget.y,
                targetSize.width, targetSize.height);

        List<Point> points = from.getPoints(false);

        com.synezo.evc.model.Point modelPos = GeometryUtils.toModelPoint(mouseTarget);
        // The part's outline is built as if it had targetSize at mouseTarget, so the route meets
        // this trial placement rather than the current one.
        List<JPPathElement> tempPath = ((ConnectionRefreshable) to).getPathElements(targetSize, modelPos);

        // If the part is the connection's source, the start moves; any other part is treated as
        // the target, and the end moves.
        if (from.getConnection().getSource().equals(to.getModel())) {
            adjustStart(points, from.getConnection().getBendPoints(), mousePosRect, tempPath,
                    GeometryUtils.toPoint(from.getConnection().getSourceAnchor()));
        } else {
            adjustEnd(points, from.getConnection().getBendPoints(), mousePosRect, tempPath,
                    GeometryUtils.toPoint(from.getConnection().getTargetAnchor()));
        }

        return ConnectionPathUtils.simplifyPath(removeCollinear(points));
    }

    // ────────────────────────────────────────────────────────────
    //  Private: endpoint adjustment + collinear removal
    // ────────────────────────────────────────────────────────────

    private static void adjustStart(List<Point> points, List<com.synezo.evc.model.Point> modelPoints,
                                     Rectangle srcBounds, List<JPPathElement> sourcePath, Point sourcePoint) {
        // The anchor projected onto the source outline becomes the first route point.
        Point sourcePointRotated = ConnectionPathUtils.projectOntoPathRelative(sourcePath, srcBounds, sourcePoint);
        // point0 is a copy of the first bend point. point1 is the second bend point when there is
        // one, otherwise the last point taken from the list itself.
        Point point0 = GeometryUtils.toPoint(modelPoints.get(0).copy());
        Point point1 = points.get(points.size() - 1);
        if (modelPoints.size() >= 2) {
            point1 = GeometryUtils.toPoint(modelPoints.get(1).copy());
        }

        // When the first bend segment is vertical, point0 takes the anchor's y, so the leg from
        // the anchor is horizontal, and point0 and point1 keep at least 20 units from the anchor
        // in x. Example: anchor (100,50), point0 (110,80) and point1 (110,200) give difX 10, so
        // both x values become 120 and point0 becomes (120,50); a difX of 0 pushes to +20.
        if (GeometryUtils.isNearZero(Math.abs(point0.x - point1.x))) {
            double difX = point0.x - sourcePointRotated.x;
            if (Math.abs(difX) < 20.0) {
                point0.x = sourcePointRotated.x + (difX < 0 ? -20 : 20);
                point1.x = point0.x;
            }
            point0.y = sourcePointRotated.y;
        } else {
            // This is the mirror case for a horizontal first segment: the leg from the anchor
            // becomes vertical, and y keeps at least 20 units from the anchor.
            double difY = point0.y - sourcePointRotated.y;
            if (Math.abs(difY) < 20.0) {
                point0.y = sourcePointRotated.y + (difY < 0 ? -20 : 20);
                point1.y = point0.y;
            }
            point0.x = sourcePointRotated.x;
        }

        // Replaces the old start and first bend, plus the second bend when there are two or more,
        // with the anchor, point0 and point1. points needs at least two entries, or three when
        // modelPoints has two or more.
        points.remove(0);
        points.remove(0);
        if (modelPoints.size() >= 2) {
            points.remove(0);
            points.add(0, point1);
        }
        points.add(0, point0);
        points.add(0, sourcePointRotated);
    }

    private static void adjustEnd(List<Point> points, List<com.synezo.evc.model.Point> modelPoints,
                                   Rectangle tgtBounds, List<JPPathElement> targetPath, Point targetPoint) {
        // With fewer than two points the route is returned unchanged, after the projection.
        Point targetPointRotated = ConnectionPathUtils.projectOntoPathRelative(targetPath, tgtBounds, targetPoint);
        if (points.size() < 2) return;

        // Interior points come from points itself; modelPoints only decides, through its size,
        // whether point1 is the second-to-last interior point. The route needs at least three
        // points, since the interior is read from its end.
        List<com.synezo.evc.model.Point> inside = points.subList(1, points.size() - 1).stream()
                .map(GeometryUtils::toModelPoint).collect(Collectors.toList());
        Point point0 = GeometryUtils.toPoint(inside.get(inside.size() - 1));
        Point point1 = points.get(0);
        if (modelPoints.size() >= 2) {
            point1 = GeometryUtils.toPoint(inside.get(inside.size() - 2));
        }

        // Same alignment as adjustStart, measured from the target anchor: a vertical last segment
        // gets a horizontal final leg and at least 20 units in x between point0 and the anchor.
        if (GeometryUtils.isNearZero(Math.abs(point0.x - point1.x))) {
            double difX = point0.x - targetPointRotated.x;
            if (Math.abs(difX) < 20.0) {
                point0.x = targetPointRotated.x + (difX < 0 ? -20 : 20);
                point1.x = point0.x;
            }
            point0.y = targetPointRotated.y;
        } else {
            double difY = point0.y - targetPointRotated.y;
            if (Math.abs(difY) < 20.0) {
                point0.y = targetPointRotated.y + (difY < 0 ? -20 : 20);
                point1.y = point0.y;
            }
            point0.x = targetPointRotated.x;
        }

        // Replaces the old end and last interior point, plus the one before it when modelPoints
        // has two or more, with point1, point0 and the anchor, in that order.
        points.remove(points.size() - 1);
        points.remove(points.size() - 1);
        if (modelPoints.size() >= 2) {
            points.remove(points.size() - 1);
            points.add(point1);
        }
        points.add(point0);
        points.add(targetPointRotated);
    }

    private static List<Point> removeCollinear(List<Point> points) {
        // Reads come from the original list and removals go to the copy, so a removal never shifts
        // the indices being scanned.
        List<Point> result = new ArrayList<>(points);
        // The first two and last two points are never removed, which keeps the anchors and the
        // legs placed by the adjust steps.
        for (int i = 2; i < points.size() - 2; i++) {
            Point a = points.get(i - 1);
            Point b = points.get(i);
            Point c = points.get(i + 1);
            Point bc = c.getDifference(b);
            Point ba = b.getDifference(a);
            double angle = GeometryUtils.getAngle(bc, ba);
            // b is dropped only when getAngle between the outgoing vector c−b and the incoming
            // vector b−a is exactly ±180. List.remove(Object) removes the first point equal to b.
            if (Math.abs(angle) == 180) {
                result.remove(b);
            }
        }
        return result;
    }
}

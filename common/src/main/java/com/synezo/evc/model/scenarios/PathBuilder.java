/*
 * Static helpers that turn a connection's points into drawing path elements and answer geometric
 * questions about paths. buildPath yields either a polyline or, through buildCurvedPath, quadratic
 * curves converted to cubics with smoothed joints. Either result may get one gap cut near its
 * first long segment by roundLineCorner or roundCubicCorner. findAnchorPoint and findLabelPosition
 * return a point offset from a quarter point of such a segment. findNearestPointOnPath snaps an
 * arbitrary point onto a shape outline with an axis-aligned outward direction.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.actions.path.ArcPathElement;
import com.synezo.evc.model.actions.path.CubicCurvePathElement;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.path.PathGeometry;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.QuadCurvePathElement;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PathBuilder {

    /**
     * Returns the nearest outline point paired with a unit direction; the list must not be empty,
     * since its first element gives the start. Candidates per segment go into two parallel lists,
     * and the winner's direction is snapped by snapToRightAngle. With no candidates the result is
     * p itself paired with a default Point.
     */
    public static Pair<Point, Point> findNearestPointOnPath(List<JPPathElement> elements, Point p) {
        JPPathElement prevElement;
        Point currentPoint = elements.get(0).getPoint();
        List<Point> resultPoints = new ArrayList<Point>();
        List<Point> resultGradients = new ArrayList<Point>();

        // The bounding box's four edge midpoints act as magnets. A point closer than 10 units to
        // one, tested top, right, bottom, left, is returned there with a fixed outward axis
        // direction before any segment is examined.
        Bounds bounds = PathUtils.getElementBounds(elements);
        Point topPoint =
            bounds.getTopLeft().copy().translate(new Point(bounds.width / 2f, 0));
        Point rightPoint =
            bounds.getTopRight().copy().translate(new Point(0, bounds.height / 2f));
        Point bottomPoint =
            bounds.getBottomLeft().copy().translate(new Point(bounds.width / 2f, 0));
        Point leftPoint =
            bounds.getTopLeft().copy().translate(new Point(0, bounds.height / 2f));

        if (topPoint.distance(p) < 10) {
            return new Pair<Point, Point>(topPoint,new Point(0,-1));
        } else if (rightPoint.distance(p) < 10) {
            return new Pair<Point, Point>(rightPoint,new Point(1,0));
        } else if (bottomPoint.distance(p) < 10) {
            return new Pair<Point, Point>(bottomPoint,new Point(0,1));
        } else if (leftPoint.distance(p) < 10) {
            return new Pair<Point, Point>(leftPoint,new Point(-1,0));
        }


        // prevElement is the element being processed, and currentPoint is where the previous one
        // ended, which is this segment's start. Move elements and other types add no candidate but
        // still advance currentPoint.
        for (int k = 1; k < elements.size(); k++) {
            prevElement = elements.get(k);

            switch (prevElement.getPathType()) {
            case LINE:
                resultPoints.add(PathGeometry.clampedProjection(p, currentPoint, prevElement.getPoint()));
                resultGradients.add(PathGeometry.normal(currentPoint, prevElement.getPoint()));
                break;
            case CUBICCURVE:
                Point proj = PathGeometry.closestPointOnCubic(p, currentPoint,
                                                              (CubicCurvePathElement)prevElement);
                resultPoints.add(proj.copy());
                resultGradients.add(PathGeometry.closestPointOnCurve((CubicCurvePathElement)prevElement, currentPoint,
                                                                     proj));
                break;
            case CLOSE:
                // The closing segment runs from the current point back to the first element's
                // point.
                Point target = elements.get(0).getPoint();
                resultPoints.add(PathGeometry.clampedProjection(p, currentPoint, target));
                resultGradients.add(PathGeometry.normal(currentPoint, target));
                break;
            case ARC:
                // Arcs are tested as the cubics they convert to, advancing currentPoint inside the
                // loop so each cubic starts where the previous one ended.
                for (CubicCurvePathElement cubic : PathGeometry.arcToCubics(currentPoint,
                                                                            (ArcPathElement)prevElement)) {
                    proj = PathGeometry.closestPointOnCubic(p, currentPoint, cubic);
                    resultPoints.add(proj.copy());
                    resultGradients.add(PathGeometry.closestPointOnCurve(cubic, currentPoint, proj));
                    currentPoint = cubic.getPoint();
                }
                break;
            default:
                break;
            }
            // After an arc this replaces the per-cubic updates with the arc's own end point.
            currentPoint = prevElement.getPoint();
        }

        double minDistance = Double.MAX_VALUE;
        Pair<Point, Point> result = new Pair<Point, Point>(p, new Point());
        Point shapeCenter = bounds.getCenter();
        for (int i = 0; i < resultPoints.size(); i++) {
            Point pathPoint = resultPoints.get(i);
            Point pathGradient = resultGradients.get(i);
            // NaN projections are skipped, and because the comparison is strict a tie keeps the
            // earlier segment.
            if (!Double.isNaN(pathPoint.x) && !Double.isNaN(pathPoint.y)) {
                double distance = p.distance(pathPoint);
                if (distance < minDistance) {
                    minDistance = distance;
                    pathGradient = snapToRightAngle(pathGradient, pathPoint, shapeCenter);
                    result = new Pair<Point,Point>(pathPoint, pathGradient);
                }
            }
        }
        return result;
    }

    /**
     * Turns a path direction into the nearest of the four axis directions, pointing away from the
     * shape centre; a null gradient comes back unchanged. The flip test steps once along the
     * gradient from the path point, and if that lands nearer the centre the gradient is reversed.
     */
    public static Point snapToRightAngle(Point pathGradient, Point clickedPathPoint, Point shapeCenter) {
        if (pathGradient != null) {
            double prevDistance = clickedPathPoint.distance(shapeCenter);
            Point oppositeGradient =
                new Point(clickedPathPoint.x + pathGradient.x, clickedPathPoint.y + pathGradient.y);
            double newDistance = oppositeGradient.distance(shapeCenter);
            if (newDistance < prevDistance) {
                pathGradient = new Point(-pathGradient.x, -pathGradient.y);
            }

            // The angle is moved into 0 to 360 and rounded to a multiple of 90, with exactly 45
            // rounding down: 130 gives 90, 300 gives 270 and 350 gives 360. The result is (1,0)
            // rotated by that angle in radians, so the input's length is dropped.
            double angle = PathUtils.angleBetween(new Point(1,0), pathGradient);
            if (angle < 0) {
                angle += 360;
            }
            double remainder = angle % 90;
            double lowerLimit = Math.floor(angle / 90f) * 90f;
            double roundedAngle = lowerLimit + (remainder > 45 ? 90 : 0);
            pathGradient = PathGeometry.rotatePoint(new Point(1,0), Math.PI / 180 * roundedAngle);
        }
        return pathGradient;
    }

    /**
     * Builds a smooth path starting with a move to a copy of the first point; the list must hold
     * at least one point. Two points give a straight line. With more points the interior ones
     * shape the curves as control points, are not passed through, and the path always ends on the
     * last point.
     */
    public static List<JPPathElement> buildCurvedPath(List<Point> linePoints, boolean roundedCorners) {
        List<JPPathElement> elements = new ArrayList<JPPathElement>();
        Point startPoint = linePoints.get(0).copy();
        elements.add(new MovePathElement(startPoint.copy()));

        if (linePoints.size() == 2) {
            elements.add(new LinePathElement(linePoints.get(1)));
        } else if (linePoints.size() == 3) {
            Point controlPoint = linePoints.get(1);
            Point pathEndPoint = linePoints.get(2).copy();
            // The curve stops 10 units short of the last point along the control-to-end direction,
            // and a line covers the rest; normalizing undoes the 0.1 factor. For control (0,0) and
            // end (100,0) the curve ends at (90,0).
            Point between = new Point((pathEndPoint.x - controlPoint.x) * 0.1, (pathEndPoint.y - controlPoint.y) * 0.1);
            between.normalize();
            between.scale(10, 10);
            pathEndPoint.x = pathEndPoint.x - between.x;
            pathEndPoint.y = pathEndPoint.y - between.y;
            QuadCurvePathElement quadCurve = new QuadCurvePathElement(controlPoint, pathEndPoint);

            elements.add(PathGeometry.quadToCubic(startPoint, quadCurve));
            elements.add(new LinePathElement(linePoints.get(2)));
        } else if (linePoints.size() > 3) {

            Point mid, pathEndPoint;
            // cornerPoint is the same object as startPoint, so the shift below moves startPoint
            // too; the move element keeps the original start because it holds its own copy.
            Point cornerPoint = startPoint;

            for (int i=1; i < linePoints.size()-1; i++) {
                Point controlPoint = linePoints.get(i);
                if (i == 1) {
                    // The path first runs straight 10% of the way toward the first control point,
                    // capped at 5 units: from (0,0) toward (30,0) it reaches (3,0), and toward
                    // (100,0) only (5,0).
                    Point between = new Point(
                        (controlPoint.x - cornerPoint.x) * 0.1, (controlPoint.y - cornerPoint.y) * 0.1);
                    if (between.length() > 5) {
                        between.normalize();
                        between.scale(5, 5);
                    }
                    cornerPoint.x = cornerPoint.x + between.x;
                    cornerPoint.y = cornerPoint.y + between.y;
                    elements.add(new LinePathElement(cornerPoint));
                }
                pathEndPoint = linePoints.get(i + 1);
                // Each curve ends at the midpoint between this interior point and the next, and
                // the next curve starts there.
                mid = new Point(pathEndPoint.x - (pathEndPoint.x - controlPoint.x) / 2f,
                            pathEndPoint.y - (pathEndPoint.y - controlPoint.y) / 2f);
                // On the last interior point the curve instead ends 8 units before the final
                // point, and the closing line reaches it; the smoothing pass below detects that
                // 8-unit line.
                if ((i + 1) == linePoints.size() - 1) {
                    Point between = new Point((pathEndPoint.x - controlPoint.x) * 0.1,
                                              (pathEndPoint.y - controlPoint.y) * 0.1);
                    between.normalize();
                    between.scale(8, 8);
                    mid.x = pathEndPoint.x - between.x;
                    mid.y = pathEndPoint.y - between.y;
                }
                Point quadControl = new Point();
                // Odd steps put the quadratic control 90% of the way from the curve start to the
                // interior point, while even steps put it 10% of the way from the interior point
                // toward the curve end.
                if (i % 2 == 1) {
                    quadControl.x = cornerPoint.x + (controlPoint.x - cornerPoint.x) * 0.9;
                    quadControl.y = cornerPoint.y + (controlPoint.y - cornerPoint.y) * 0.9;
                } else {
                    quadControl.x = controlPoint.x + (mid.x - controlPoint.x) * 0.1;
                    quadControl.y = controlPoint.y + (mid.y - controlPoint.y) * 0.1;
                }
                QuadCurvePathElement quadCurve = new QuadCurvePathElement(quadControl, mid);
                elements.add(PathGeometry.quadToCubic(cornerPoint, quadCurve));
                cornerPoint = mid;
                if (i + 1 == linePoints.size() - 1) {
                    pathEndPoint = pathEndPoint.copy();
                    elements.add(new LinePathElement(pathEndPoint));
                }
            }

            // At each joint between two cubics, the shorter handle is replaced by the mirror of
            // the longer one through the shared point, so both handles lie on one line. For joint
            // (10,0) with handles (6,0) and (12,1), the incoming vector (4,0) is longer, so the
            // outgoing handle becomes (14,0).
            for (int i=1; i < elements.size()-1; i++) {
                JPPathElement cCurveElem = elements.get(i);
                JPPathElement cCurveNextElem = elements.get(i + 1);
                if (cCurveElem.getPathType() == JPPathElement.PATHTYPE.CUBICCURVE &&
                    cCurveNextElem.getPathType() == JPPathElement.PATHTYPE.CUBICCURVE) {
                    CubicCurvePathElement curve = (CubicCurvePathElement) cCurveElem;
                    CubicCurvePathElement nextCurve = (CubicCurvePathElement) cCurveNextElem;
                    Point prevPoint = curve.getPoint();
                    Point curvePoint = new Point(prevPoint.x - curve.getControl2().x, prevPoint.y - curve.getControl2().y);
                    Point nextCurvePoint = new Point(prevPoint.x - nextCurve.getControl1().x, prevPoint.y - nextCurve.getControl1().y);
                    if (curvePoint.length() > nextCurvePoint.length()) {
                        nextCurve.setControl1(new Point(prevPoint.x + curvePoint.x, prevPoint.y + curvePoint.y));
                    } else {
                        curve.setControl2(new Point(prevPoint.x + nextCurvePoint.x, prevPoint.y + nextCurvePoint.y));
                    }
                } else if (i+1 == elements.size()-1 && cCurveNextElem.getPathType() == JPPathElement.PATHTYPE.LINE) {
                    Point prevPoint = cCurveElem.getPoint();
                    Point lineElemPoint = cCurveNextElem.getPoint();
                    Point curvePoint = new Point(lineElemPoint.x - prevPoint.x, lineElemPoint.y - prevPoint.y);
                    if (Math.abs(curvePoint.length() - 8) < 0.005) {
                        CubicCurvePathElement curve = (CubicCurvePathElement) cCurveElem;
                        Point control = curve.getControl2();
                        if (Math.abs(curvePoint.x) < 0.005) {
                            control = new Point(curve.getPoint().x, control.y);
                        } else {
                            control = new Point(control.x, curve.getPoint().y);
                        }
                        curve.setControl2(control);
                    }
                }
            }
        }

        // Gap cutting runs after smoothing, so it sees the final curves.
        if (roundedCorners) {
            elements = roundCorners(elements);
        }

        return elements;
    }

    /**
     * Fewer than two points give an empty, unmodifiable list, and CURVED delegates to
     * buildCurvedPath. Any other type gives a move to the first point plus one line per later
     * point, each built from fresh Point objects.
     */
    public static List<JPPathElement> buildPath(List<Point> linePoints, Connection.PATH_TYPE pathType, boolean roundedCorners) {
        List<JPPathElement> elements;
        JPPathElement element;

        if (linePoints.size() <= 1) {
            return Collections.emptyList();
        } else if (pathType == Connection.PATH_TYPE.CURVED) {
            return buildCurvedPath(linePoints, roundedCorners);
        } else {
            // For FIXED_STRAIGHT, FREE_STRAIGHT and SELF, each line's length value is at most 4
            // and at most half the segments before and after it. Segments of 6 and 20 give 3, and
            // the last point uses only the segment before it.
            boolean fixedLineLengths = pathType == Connection.PATH_TYPE.FIXED_STRAIGHT
                                       || pathType == Connection.PATH_TYPE.FREE_STRAIGHT
                                       || pathType == Connection.PATH_TYPE.SELF;

            // With rounding off, foundCorner starts true. Otherwise one gap is cut before the line
            // of the first segment at least 36 units long, with the gap elements inserted ahead of
            // that line.
            boolean foundCorner = !roundedCorners;
            Point prevPoint = null, nextPoint = null, currentPoint;
            elements = new ArrayList<JPPathElement>();
            elements.add(new MovePathElement(new Point(linePoints.get(0).x, linePoints.get(0).y)));

            prevPoint = new Point(linePoints.get(0).x, linePoints.get(0).y);
            for (int i = 1; i < linePoints.size(); i++) {
                currentPoint = new Point(linePoints.get(i).x, linePoints.get(i).y);

                if (!foundCorner) {
                    if (prevPoint.distance(currentPoint) >= 36.0) {
                        elements.addAll(roundLineCorner(prevPoint, currentPoint));
                        foundCorner = true;
                    }
                }
                element = new LinePathElement(new Point(linePoints.get(i).x, linePoints.get(i).y));

                /* Fixed line */
                if (fixedLineLengths) {
                    nextPoint = null;
                    if (i + 1 < linePoints.size()) { nextPoint = new Point(linePoints.get(i + 1).x,
                            linePoints.get(i + 1).y); }
                    double mDist = Math.min(prevPoint.distance(currentPoint) / 2f, (nextPoint == null ?
                                            Double.MAX_VALUE
                                            : currentPoint.distance(nextPoint)) / 2f);
                    double defaultLength = 4.0;
                    ((LinePathElement)element).setLength(Math.min(defaultLength, mDist));
                }
                elements.add(element);
                prevPoint = currentPoint.copy();
            }
        }
        return elements;
    }

    /**
     * Copies the list and cuts one gap into the first long enough segment after the first element:
     * a line of at least 36 units, or a cubic whose cubicLength is at least 44. A qualifying line
     * is kept after the inserted line and move so drawing resumes past the gap. A qualifying cubic
     * is replaced by roundCubicCorner's three pieces. The input list is not changed.
     */
    public static List<JPPathElement> roundCorners(List<JPPathElement> elements) {
        boolean foundCorner = false;
        List<JPPathElement> mElements = new ArrayList<JPPathElement>();
        mElements.add(elements.get(0));
        JPPathElement initElem = elements.get(0);
        Point prevPoint = initElem.getPoint();
        for (int i=1; i < elements.size(); i++) {
            initElem = elements.get(i);
            if (foundCorner) {
                mElements.add(initElem);
            } else {
                if (initElem.getPathType() == JPPathElement.PATHTYPE.LINE &&
                    prevPoint.distance(initElem.getPoint()) >= 36.0) {
                    mElements.addAll(roundLineCorner(prevPoint, initElem.getPoint()));
                    mElements.add(initElem);
                    foundCorner = true;
                } else if (initElem.getPathType() == JPPathElement.PATHTYPE.CUBICCURVE) {
                    CubicCurvePathElement cubicElem = (CubicCurvePathElement)initElem;
                    double length = PathGeometry.cubicLength(prevPoint, cubicElem);
                    if (length >= 44.0) {
                        mElements.addAll(roundCubicCorner(prevPoint, cubicElem));
                        foundCorner = true;
                    }
                }
                if (!foundCorner) {
                    mElements.add(initElem);
                }
            }
            prevPoint = initElem.getPoint();
        }
        return mElements;
    }

    /**
     * Splits a cubic into a leading curve, a move and a trailing curve, leaving 24 units around a
     * quarter of its length. For length 100 the cut fractions passed to cubicPointAt are 0.13 and
     * 0.37, keeping the first split part before the gap and the second after it.
     */
    public static List<JPPathElement> roundCubicCorner(Point startPoint, CubicCurvePathElement cubicElem) {
        final double padding = 12;
        double length = PathGeometry.cubicLength(startPoint, cubicElem);
        double preLength = length / 4f - padding;
        double postLength = length / 4f + padding;
        Point preLengthPoint = PathGeometry.cubicPointAt(startPoint, cubicElem, preLength / length);
        Point postLengthPoint = PathGeometry.cubicPointAt(startPoint, cubicElem, postLength / length);
        CubicCurvePathElement leadCurve =
            PathGeometry.splitCubic(preLengthPoint, startPoint, cubicElem).get(0);
        MovePathElement movePath = new MovePathElement(new Point(postLengthPoint));
        CubicCurvePathElement endCurve =
            PathGeometry.splitCubic(postLengthPoint, startPoint, cubicElem).get(1);
        return Arrays.asList(new JPPathElement[]{leadCurve, movePath, endCurve});
    }


    /**
     * Returns a line to L/4 - 8 along the segment and a move 16 units further, centring the gap on
     * the quarter point: for 100 units they stop at 17 and 33, and for 36 units at 1 and 17. The
     * caller must append the original line.
     */
    public static List<JPPathElement> roundLineCorner(Point startPoint, Point endPoint) {
        final double padding = 8.0;
        final double gap = 16.0;
        double distance = startPoint.distance(endPoint) / 4.0f - padding;
        Point unitVector = new Point(endPoint.x - startPoint.x, endPoint.y - startPoint.y).normalize();
        Point endCorner = startPoint.copy().translate(unitVector.x * distance, unitVector.y * distance);
        JPPathElement leadLine = new LinePathElement(endCorner);
        distance = distance + gap;
        Point startCorner = startPoint.copy().translate(unitVector.x * distance, unitVector.y * distance);
        JPPathElement trailMove = new MovePathElement(startCorner);
        return Arrays.asList(leadLine, trailMove);
    }

    /**
     * For straight paths, uses the first segment of at least 36 units, the same one buildPath
     * gaps, and returns its quarter point shifted by -8 on both axes: (0,0) to (100,0) gives
     * (17,-8). Returns null if no segment qualifies; CURVED goes to findLabelPosition.
     */
    public static Point findAnchorPoint(List<Point> linePoints, List<JPPathElement> elements, Connection.PATH_TYPE pathType) {
        Point result = null;
        Point prevPoint, currentPoint;

        prevPoint = new Point(linePoints.get(0).x, linePoints.get(0).y);
        if (pathType == Connection.PATH_TYPE.CURVED) {
            return findLabelPosition(linePoints, pathType);
        } else {
            for (int i = 1; i < linePoints.size(); i++) {
                currentPoint = new Point(linePoints.get(i).x, linePoints.get(i).y);
                if (prevPoint.distance(currentPoint) >= 36.0) {
                    double dist = prevPoint.distance(currentPoint) / 4.0f;
                    Point unitVector = new Point(currentPoint.x - prevPoint.x,
                        currentPoint.y - prevPoint.y).normalize();
                    Point labelPoint = prevPoint.copy().translate(unitVector.x * dist, unitVector.y * dist);
                    result = new Point(labelPoint.x - 8.0,
                        labelPoint.y - 8.0);
                    break;
                }
                prevPoint = currentPoint.copy();
            }
        }
        return result;
    }

    /**
     * Builds the path without gaps and uses the first line of at least 36 units or the first cubic
     * of cubicLength at least 36. It returns that element's quarter point, or parameter 0.25 for a
     * cubic, shifted by -8 on both axes, or null if none qualifies. With fewer than two points
     * get(0) fails on the empty list.
     */
    public static Point findLabelPosition(List<Point> linePoints, Connection.PATH_TYPE pathType) {
        boolean labelPointFound = false;
        JPPathElement element;
        Point prevPoint, currentPoint;
        List<JPPathElement> elements = buildPath(linePoints, pathType, false);
        element = elements.get(0);
        prevPoint = element.getPoint();
        for (int i = 1; i < elements.size(); i++) {
            element = elements.get(i);
            currentPoint = element.getPoint();

            if (!labelPointFound) {
                if (element.getPathType() == JPPathElement.PATHTYPE.LINE &&
                    prevPoint.distance(element.getPoint()) >= 36.0) {
                    double dist = prevPoint.distance(currentPoint) / 4f;
                    Point unitVector =
                        new Point(currentPoint.x - prevPoint.x, currentPoint.y - prevPoint.y).normalize();
                    Point labelPoint = prevPoint.copy().translate(unitVector.x * dist, unitVector.y * dist);
                    return new Point(labelPoint.x - 8.0,
                        labelPoint.y - 8.0);
                } else if (element.getPathType() == JPPathElement.PATHTYPE.CUBICCURVE) {
                    CubicCurvePathElement cubicElem = (CubicCurvePathElement)element;
                    double length = PathGeometry.cubicLength(prevPoint, cubicElem);
                    if (length >= 36.0) {
                        Point labelPoint = PathGeometry.cubicPointAt(prevPoint, cubicElem, 0.25);
                        return new Point(labelPoint.x - 8.0,
                            labelPoint.y - 8.0);
                    }
                }
            }
            prevPoint = element.getPoint();
        }
        return null;
    }
}

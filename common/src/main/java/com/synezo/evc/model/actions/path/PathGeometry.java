/*
 * Static helpers for 2D path geometry on Point values. They evaluate, measure, bound, project onto
 * and split quadratic and cubic Bezier curves, lines and elliptical arcs. Quadratics and arcs are
 * reduced to cubics through quadToCubic and arcToCubics, so length and sampling mostly run through
 * cubicPointAt. Curve elements are read only for their controls and end point, so every method
 * takes the segment's start point as a separate argument, and chained segments must be given the
 * previous segment's end. Nearest-point searches share refineCubicParameter, and no method
 * modifies its inputs except expandBounds, which updates min and max in place.
 */
package com.synezo.evc.model.actions.path;

import com.synezo.evc.model.Point;

import java.util.ArrayList;
import java.util.List;

public class PathGeometry {
    /**
     * Recursion levels for refineCubicParameter. Each level narrows the t window to at most two
     * thirds of its width, so ten levels leave a window of at most (2/3)^10, about 0.017.
     */
    private static final int SUBDIVISION_DEPTH = 10;
    /**
     * Steps per window in refineCubicParameter: the window of width w is sampled at t0, t0 + w/3,
     * t0 + 2w/3 and, if rounding allows, at t1.
     */
    private static final int SAMPLE_COUNT = 3;
    
    /**
     * Degree elevation: each cubic control lies two thirds of the way from its end toward the
     * quadratic control, so the cubic traces the same curve. Example: start (0,0), control (3,3)
     * and end (6,0) give controls (2,2) and (4,2).
     */
    public static CubicCurvePathElement quadToCubic(Point start, QuadCurvePathElement quad) {
        Point end = quad.getPoint().copy();
        Point ctrl = quad.getControl().copy();
        Point firstCtrl = new Point(
            start.x + 2.0 / 3 * (ctrl.x - start.x),
            start.y + 2.0 / 3 * (ctrl.y - start.y)
        );
        Point secondCtrl = new Point(
            end.x + 2.0 / 3 * (ctrl.x - end.x),
            end.y + 2.0 / 3 * (ctrl.y - end.y)
        );
        return new CubicCurvePathElement(firstCtrl, secondCtrl, end);
    }

    /**
     * Writing the quadratic as a t^2 + b t + start, its derivative 2a t + b is zero at t = -b /
     * (2a). An axis with a = 0 is skipped. Only t strictly inside (0, 1) counts, so the end points
     * are left to the caller. Example: start (0,0), control (3,3), end (6,0) give a = (0,-6) and b
     * = (6,6); only y yields t = 0.5, which gives the point (3, 1.5).
     */
    public static List<Point> quadExtremaPoints(Point start, QuadCurvePathElement quad) {
        Point p1 = quad.getControl().copy();
        Point p2 = quad.getPoint().copy();
        Point a = new Point(start.x - 2 * p1.x + p2.x, start.y - 2 * p1.y + p2.y);
        Point b = new Point(2 * (p1.x - start.x), 2 * (p1.y - start.y));

        List<Point> result = new ArrayList<>();
        
        if (a.x != 0) {
            double t = -b.x / (2 * a.x);
            if (t > 0 && t < 1) {
                Point point = quadPointAt(start, quad, t);
                result.add(point);
            }
        }
        if (a.y != 0) {
            double t = -b.y / (2 * a.y);
            if (t > 0 && t < 1) {
                Point point = quadPointAt(start, quad, t);
                result.add(point);
            }
        }
        
        return result;
    }

    /**
     * a, b and c are the quadratic Bezier controls of the cubic's derivative. A t^2 + B t + C is
     * the same derivative in power form, and it is solved for zero on each axis with the quadratic
     * formula. Only roots strictly inside (0, 1) are kept, and the list can hold repeats, for
     * example when both roots coincide.
     */
    public static List<Point> cubicExtremaPoints(Point start, CubicCurvePathElement cubic) {
        Point p1 = cubic.getControl1();
        Point p2 = cubic.getControl2();
        Point p3 = cubic.getPoint();
        Point a = new Point(3 * (p1.x - start.x), 3 * (p1.y - start.y));
        Point b = new Point(3 * (p2.x - p1.x), 3 * (p2.y - p1.y));
        Point c = new Point(3 * (p3.x - p2.x), 3 * (p3.y - p2.y));
        
        Point A = new Point(a.x - 2 * b.x + c.x, a.y - 2 * b.y + c.y);
        Point B = new Point(2 * (b.x - a.x), 2 * (b.y - a.y));
        Point C = new Point(a.x, a.y);
        
        // A negative discriminant makes Math.sqrt return NaN. When A is zero on an axis, the
        // divisions below give NaN or an infinity. Every range test on such a value is false, so
        // these roots drop out.
        Point discriminant = new Point (
            Math.sqrt(B.x * B.x - 4 * (A.x * C.x)),
            Math.sqrt(B.y * B.y - 4 * (A.y * C.y))
        );
        
        Point t1 = new Point (
            (-B.x + discriminant.x) / (2 * A.x),
            (-B.y + discriminant.y) / (2 * A.y)
        );
        Point t2 = new Point (
            (-B.x - discriminant.x) / (2 * A.x),
            (-B.y - discriminant.y) / (2 * A.y)
        );

        List<Point> result = new ArrayList<>();
        
        if (t1.x > 0 && t1.x < 1) {
            result.add(cubicPointAt(start, cubic, t1.x));
        }
        if (t1.y > 0 && t1.y < 1) {
            result.add(cubicPointAt(start, cubic, t1.y));
        }
        if (t2.x > 0 && t2.x < 1) {
            result.add(cubicPointAt(start, cubic, t2.x));
        }
        if (t2.y > 0 && t2.y < 1) {
            result.add(cubicPointAt(start, cubic, t2.y));
        }
        
        if (B.x - A.x != 0) {
            double t = -A.x / (B.x - A.x);
            if (t > 0 && t < 1) {
                result.add(cubicPointAt(start, cubic, t));
            }
        }
        if (B.y - A.y != 0) {
            double t = -A.y / (B.y - A.y);
            if (t > 0 && t < 1) {
                result.add(cubicPointAt(start, cubic, t));
            }
        }
        
        return result;
    }

    /**
     * Bernstein form of the cubic, with start as its first control. At t = 0.5 the weights are
     * 1/8, 3/8, 3/8 and 1/8. A t outside [0, 1] is not rejected and extends the polynomial past
     * the ends.
     */
    public static Point cubicPointAt(Point start, CubicCurvePathElement cubic, double t) {
        double x = Math.pow(1 - t, 3) * start.x +
                       3 * t * Math.pow(1 - t, 2) * cubic.getControl1().x +
                       3 * t * t * (1 - t) * cubic.getControl2().x +
                       t * t * t * cubic.getPoint().x;

        double y = Math.pow(1 - t, 3) * start.y +
                       3 * t * Math.pow(1 - t, 2) * cubic.getControl1().y +
                       3 * t * t * (1 - t) * cubic.getControl2().y +
                       t * t * t * cubic.getPoint().y;

        return new Point(x, y);
    }

    /**
     * Quadratic Bernstein form with weights (1-t)^2, 2(1-t)t and t^2.
     */
    private static Point quadPointAt(Point start, QuadCurvePathElement quad, double t) {
        double x = (1 - t) * (1 - t) * start.x +
                          2 * (1 - t) * t * quad.getControl().x +
                           t * t * quad.getPoint().x;

        double y = (1 - t) * (1 - t) * start.y +
                          2 * (1 - t) * t * quad.getControl().y +
                           t * t * quad.getPoint().y;

        return new Point(x, y);
    }
    
    /**
     * Nothing here sets up min and max, so they must already describe a box before the first call,
     * for example as two separate copies of the first point.
     */
    public static void expandBounds(Point min, Point max, Point point) {
        min.x = Math.min(point.x, min.x);
        min.y = Math.min(point.y, min.y);
        max.x = Math.max(point.x, max.x);
        max.y = Math.max(point.y, max.y);
    }
    
    /**
     * Converts an arc defined by endpoints into a list of cubic Bezier curves.
     * 
     * The conversion process:
     * 1. Converts from endpoint parameterization to center parameterization
     * 2. Splits the arc into segments of at most 90 degrees
     * 3. Approximates each segment with a cubic Bezier curve
     */
    public static List<CubicCurvePathElement> arcToCubics(Point start, ArcPathElement arc) {
        // fromEndpoints yields the center, radii enlarged if the endpoints need it, and the start
        // angle and signed sweep in radians, stored as angles.x and angles.y.
        ArcParameters parameters = ArcParameters.fromEndpoints(
            start.x,
            start.y,
            arc.getRadii().width,
            arc.getRadii().height,
            arc.getAngle(),
            arc.isClockwise(),
            arc.isLargeArc(),
            arc.getPoint().x,
            arc.getPoint().y
        );

        // The quarter-turn step carries the sweep's sign, so segmentCount below comes out
        // non-negative for either direction.
        double segmentSize = (parameters.angles.y < 0 ? -1 : 1) * Math.PI / 2;
        int segmentCount = (int)(parameters.angles.y / segmentSize);
        // A leftover larger than 0.01 rad gets its own segment, and a smaller one is absorbed into
        // the last segment. Example: a sweep of 3π/4 is one whole quarter with π/4 left, so two
        // segments. A zero sweep gives an empty list.
        if (Math.abs(parameters.angles.y) % segmentSize > 0.01) {
            segmentCount += 1;
        }

        List<CubicCurvePathElement> cubics = new ArrayList<>();
        // ellipsePoint and ellipseTangent need the rotation in radians, and ArcParameters does not
        // store it.
        double xRotation = arc.getAngle() * (Math.PI / 180);
        double startAngle = parameters.angles.x;
        
        for (int i = 1; i <= segmentCount; i++) {
            double startSegment = startAngle;
            double endSegment = startAngle + segmentSize;
            
            // Sets the last segment's end to exactly start plus sweep. This shortens a partial
            // final quarter and also absorbs a leftover too small to count above.
            if (parameters.angles.y % (Math.PI / 2) != 0 && i == segmentCount) {
                endSegment = parameters.angles.x + parameters.angles.y;
            }

            cubics.add(arcSegmentToCubic(parameters, startSegment, endSegment, xRotation));

            // Each segment starts where the previous one ended, so the cubics join end to end.
            startAngle = endSegment;
        }

        return cubics;
    }

    /**
     * Approximates one piece of the ellipse with a cubic whose controls lie along the ellipse
     * tangents at both ends, scaled by alpha. For a quarter turn, alpha = sin(π/2) * (sqrt(4 + 3)
     * - 1) / 3 ≈ 0.549, so on a unit circle each control lies about 0.549 from its end point.
     * startPoint is used only to place control1.
     */
    private static CubicCurvePathElement arcSegmentToCubic(
        ArcParameters arcParameters, double startAngle, double endAngle, double xRotation) {

        double alpha = Math.sin(endAngle - startAngle) * ((Math.sqrt(4 + 3 * (Math.tan((endAngle - startAngle)/2) * Math.tan((endAngle - startAngle)/2))) - 1) / 3);
        Point startPoint = ellipsePoint(arcParameters.center, arcParameters.radii, xRotation, startAngle);
        Point endPoint = ellipsePoint(arcParameters.center, arcParameters.radii, xRotation, endAngle);
        Point startTangent = ellipseTangent(arcParameters.center, arcParameters.radii, xRotation, startAngle);    
        Point endTangent = ellipseTangent(arcParameters.center, arcParameters.radii, xRotation, endAngle);
        Point control1 = new Point(startPoint.x + alpha * startTangent.x, startPoint.y + alpha * startTangent.y);
        Point control2 = new Point(endPoint.x - alpha * endTangent.x, endPoint.y - alpha * endTangent.y);

        return new CubicCurvePathElement(control1, control2, endPoint);
    }

    /**
     * Point at parameter angle on an ellipse with semi-axes radii.x and radii.y, rotated by
     * xRotation radians about center.
     */
    public static Point ellipsePoint(Point center, Point radii, double xRotation, double angle) {
        double x = center.x + radii.x * Math.cos(xRotation) * Math.cos(angle) -  radii.y * Math.sin(xRotation) * Math.sin(angle); 
        double y = center.y + radii.x * Math.sin(xRotation) * Math.cos(angle) +  radii.y * Math.cos(xRotation) * Math.sin(angle);
        return new Point(x,y);
    }

    /**
     * Derivative of ellipsePoint with respect to angle. It is not normalised, so its length scales
     * with the radii; center is not used.
     */
    public static Point ellipseTangent(Point center, Point radii, double xRotation, double angle) {
        double x = -radii.x * Math.cos(xRotation) * Math.sin(angle) - radii.y * Math.sin(xRotation) * Math.cos(angle); 
        double y = -radii.x * Math.sin(xRotation) * Math.sin(angle) + radii.y * Math.cos(xRotation) * Math.cos(angle);
        return new Point(x, y);
    }
    
    /**
     * Dispatches on the path type; a type without a case here contributes 0.
     */
    public static double elementLength(Point start, JPPathElement element) {
        double result = 0;
        switch (element.getPathType()) {
            case ARC:
                result = arcLength(start, (ArcPathElement) element);
                break;
            case CUBICCURVE:
                result = cubicLength(start, (CubicCurvePathElement) element);
                break;
            case LINE:
                result = distanceToLineEnd(start, (LinePathElement) element);
                break;
            case QUADCURVE:
                result = quadLength(start, (QuadCurvePathElement) element);
                break;
        }
        return result;
    }

    public static double length(Point p) {
        return Math.sqrt(Math.pow(p.x, 2) + Math.pow(p.y, 2));
    }

    public static double distanceToLineEnd(Point start, LinePathElement line) {
        return length(new Point(line.getPoint().x - start.x, line.getPoint().y - start.y));
    }

    /**
     * Sums the chords between samples taken at steps of 0.1 in t. Because the step is added up in
     * floating point, the last sample falls just below t = 1. Chords are never longer than the
     * curve they span, so the result never exceeds the true length.
     */
    public static double cubicLength(Point start, CubicCurvePathElement cubic) {
        double length = 0;
        Point previous = start;
        for (double t = 0.1; t <= 1; t += 0.1) {
            Point next = cubicPointAt(start, cubic, t);
            length += previous.distance(next);
            previous = next;
        }
        return length;
    }

    /**
     * Measures the quadratic through its exact cubic equivalent, so it uses the same sampling as
     * cubicLength.
     */
    public static double quadLength(Point start, QuadCurvePathElement quad) {
        CubicCurvePathElement cubic = quadToCubic(start, quad);
        return cubicLength(start, cubic);
    }

    /**
     * Chains the arc's cubics, measuring each from the previous cubic's end point.
     */
    public static double arcLength(Point start, ArcPathElement arc) {
        List<CubicCurvePathElement> cubics = arcToCubics(start, arc);
        double length = 0;
        Point segmentStart = start;
        for (CubicCurvePathElement cubic : cubics) {
            length += cubicLength(segmentStart, cubic);
            segmentStart = cubic.getPoint();
        }
        return length;
    }
    
    /**
     * Projects end onto the segment from start to control and clamps t to [0, 1], so the result
     * stays on the segment. Example: start (0,0), control (10,0) and end (15,5) give t = 1.5,
     * which is clamped to 1, so the result is (10,0).
     */
    public static Point clampedProjection(Point end, Point start, Point control) {
        double dx = control.x - start.x;
        double dy = control.y - start.y;
        
        double t = Math.max(0, Math.min(1, (dx * (end.x - start.x) + dy * (end.y - start.y)) / (dx * dx + dy * dy)));
        
        double x = start.x + t * dx;
        double y = start.y + t * dy;
        
        return new Point(x, y);
    }

    /**
     * Projects p0 onto the infinite line through p1 and the line element's end point.
     */
    public static Point closestPointOnLine(Point p0, Point p1, LinePathElement le) {
        return unclampedProjection(p0, p1, le.getPoint());
    }

    /**
     * Projects p0 onto the infinite line through p1 and p2 without clamping. Example: p1 (0,0), p2
     * (10,0) and p0 (15,5) give t = 1.5 and the result (15,0). When p1 and p2 coincide they define
     * no line, so a copy of p1 is returned and no division by zero occurs.
     */
    public static Point unclampedProjection(Point p0, Point p1, Point p2) {
        Point deltaP1P2 = new Point(p2.x - p1.x, p2.y - p1.y);
        Point deltaP0P1 = new Point(p0.x - p1.x, p0.y - p1.y);
        double lengthSquared = deltaP1P2.x * deltaP1P2.x + deltaP1P2.y * deltaP1P2.y;
        if (lengthSquared == 0d) {
            return p1.copy();
        }
        double t = (deltaP0P1.x * deltaP1P2.x + deltaP0P1.y * deltaP1P2.y) / lengthSquared;
        return new Point(p1.x + t * deltaP1P2.x, p1.y + t * deltaP1P2.y);
    }

    public static Point closestPointOnCubic(Point cursor, Point start, CubicCurvePathElement ce) {
        double t = refineCubicParameter(SUBDIVISION_DEPTH, 0, 1, SAMPLE_COUNT, cursor, start, ce);
        return cubicPointAt(start, ce, t);
    }

    /**
     * Coarse-to-fine search for the t that minimises the squared distance to target. Each level
     * samples [t0, t1] at steps of (t1 - t0) / samples and keeps the best sample. It then recurses
     * on one step either side of that sample, clipped to [0, 1]. At depth 0 it returns the
     * midpoint of the window. Only the best sample survives each level, so when two parts of the
     * curve are almost equally close, the search follows the part that sample lies on.
     */
    private static double refineCubicParameter(
        int depth, double t0, double t1, int samples, Point target, Point start, CubicCurvePathElement ce) {
        if (depth <= 0) {
            return (t0 + t1) / 2;
        }
        
        double delta = (t1 - t0) / samples;
        double t = t0;
        double min = Double.POSITIVE_INFINITY;
        double candidate = 0;
        
        while (t <= t1) {
            Point p = cubicPointAt(start, ce, t);
            Point distFromTarget = new Point(p.x - target.x, p.y - target.y);
            // The squared distance is enough for comparing and avoids a square root. The strict <
            // keeps the earliest t when two samples tie.
            double dist = distFromTarget.x * distFromTarget.x + distFromTarget.y * distFromTarget.y;
            if (dist < min) {
                min = dist;
                candidate = t;
            }

            t += delta;
        }
        
        return refineCubicParameter(
            depth - 1,
            Math.max(candidate - delta, 0),
            Math.min(candidate + delta, 1),
            samples,
            target,
            start,
            ce
        );
    }
    
    /**
     * Splits at the parameter nearest target. The first cubic runs from start to the split point,
     * and the second runs from the split point to the original end.
     */
    public static List<CubicCurvePathElement> splitCubic(Point target, Point start, CubicCurvePathElement cubic) {
        double t = refineCubicParameter(SUBDIVISION_DEPTH, 0, 1, SAMPLE_COUNT, target, start, cubic);
        List<CubicCurvePathElement> ret = new ArrayList<>();

        List<Point> points = deCasteljauPoints(
            start, cubic.getControl1(), cubic.getControl2(), cubic.getPoint(), t);
        // points holds start, the left half's two controls and the split point. start is left out
        // because an element stores only its controls and end point.
        ret.add(new CubicCurvePathElement(points.get(1), points.get(2), points.get(3)));
        
        // The same construction on the reversed curve at 1 - t gives the right half back to front,
        // so its points are read in reverse order to restore the direction.
        points = deCasteljauPoints(
            cubic.getPoint(), cubic.getControl2(), cubic.getControl1(), start, 1 - t);
        ret.add(new CubicCurvePathElement(points.get(2), points.get(1), points.get(0)));

        return ret;
    }

    /**
     * t = 0 gives p2 and t = 1 gives p1.
     */
    private static Point lerp(Point p1, Point p2, double t) {
        return new Point((p1.x - p2.x) * t + p2.x, (p1.y - p2.y) * t + p2.y);
    }

    /**
     * One de Casteljau pass at t. The q points lie on the edges of the control polygon, r0 and the
     * inner lerp of q1 and q2 form the second level, and s is the curve point at t. The returned
     * p0, q0, r0 and s are the controls of the part running from p0 to s.
     */
    private static List<Point> deCasteljauPoints(Point p0, Point p1, Point p2, Point p3, double t) {
        Point q0 = lerp(p1, p0, t);
        Point q1 = lerp(p2, p1, t);
        Point q2 = lerp(p3, p2, t);
        
        Point r0 = lerp(q1, q0, t);

        Point s = lerp(lerp(q2, q1, t), r0, t);

        List<Point> points = new ArrayList<>();

        points.add(p0.copy());
        points.add(q0);
        points.add(r0);
        points.add(s);

        return points;
    }

    /** Moves the point by the given distance in the direction from one point to another. */
    public static Point offsetAlong(Point point, Point from, Point to, double distance) {
        Point direction = new Point(to.x - from.x, to.y - from.y);
        double len = length(direction);
        // A zero-length direction has no unit vector, so an unchanged copy of the point is
        // returned.
        if (len == 0d) {
            return point.copy();
        }
        return new Point(point.x + direction.x / len * distance, point.y + direction.y / len * distance);
    }
    
    /**
     * Samples the cubic curve and collects the samples where the distance to the target,
     * less the spacing, reaches a local minimum below 5.
     * @param start Start point
     * @param cubic Cubic curve
     * @param target Target point
     * @param spacing Distance subtracted from each sample's distance to the target
     * @return Points along the curve
     */
    public static List<Point> sampleAtSpacing(Point start, CubicCurvePathElement cubic, Point target, double spacing) {
        List<Point> ret = new ArrayList<>();
        int maxResults = 25;
        // The samples are spaced evenly in t, not in arc length.
        int sampleCount = 100;
        Point[] samples = samplePoints(start, cubic, sampleCount);
        int iterations = 0;
        int found;
        // The pre-increment lets the body run at most 24 times, so the list holds at most 24
        // points. Each pass resumes two samples past the last hit, and the two samples before the
        // new start seed the previous distances, so the scan picks up where it left off.
        for (int index = 0; ++iterations < maxResults && index < sampleCount; index = found + 2) {
            // Before index 1 or 2 these values are Integer.MAX_VALUE, which keeps the
            // local-minimum test false until real samples have filled them.
            double prevDistance = index > 0
                    ? Math.abs(new Point(samples[index - 1].x - target.x, samples[index - 1].y - target.y).length()) - spacing
                    : Integer.MAX_VALUE;
            double prevPrevDistance = index > 1
                    ? Math.abs(new Point(samples[index - 2].x - target.x, samples[index - 2].y - target.y).length()) - spacing
                    : Integer.MAX_VALUE;
            found = findNextSample(target, index, samples, prevDistance, prevPrevDistance, spacing);
            // Stops when there is no hit (-1), when the hit lies before index, or when a repeated
            // hit falls at index.
            if (found < index || found > 0 && found == index || found >= sampleCount) {
                break;
            }
            ret.add(samples[found].copy());
        }
        return ret;
    }

    private static Point[] samplePoints(Point start, CubicCurvePathElement cubic, int sampleCount) {
        Point[] samples = new Point[sampleCount];
        for (int i = 0; i < sampleCount; i++) {
            // Since t runs from 0 / 99 to 99 / 99, the first and last samples are exactly the
            // curve's end points.
            double t = (double) i / (sampleCount - 1);
            samples[i] = cubicPointAt(start, cubic, t);
        }

        return samples;
    }

    /**
     * Scans forward from the given index, keeping the last two values of distance minus spacing.
     * It returns i - 1 at the first sample whose value was below 5 and strictly below both
     * neighbours, which is a local minimum within spacing + 5 of target. It returns -1 when the
     * scan ends without one, including when the minimum is the last sample, which has no neighbour
     * after it.
     */
    private static int findNextSample(
            Point target,
            int iterations,
            Point[] samples,
            double prevDistance,
            double prevPrevDistance,
            double spacing) {
        double minDistance = Integer.MAX_VALUE;
        int found = -1;
        for (int i = iterations; i < samples.length; i++) {
            Point point = samples[i];
            double distance = Math.abs(new Point(point.x - target.x, point.y - target.y).length()) - spacing;
            if (prevDistance < 5
                    && prevPrevDistance > prevDistance
                    && prevDistance < distance) {
                found = i - 1;
                break;
            }
            if (distance < minDistance) {
                minDistance = distance;
            }
            prevPrevDistance = prevDistance;
            prevDistance = distance;
        }

        return found;
    }

    /**
     * Find the direction of the cubic curve, at given position.
     * @param start Start point
     * @param cubic Cubic curve
     * @param t Position on cubic curve
     * @return Tangent
     */
    public static Point cubicTangentAt(Point start, CubicCurvePathElement cubic, double t) {
        Point p1 = cubic.getControl1();
        Point p2 = cubic.getControl2();
        Point p3 = cubic.getPoint();

        // a, b and c are the derivative's quadratic controls, so the blend below is the
        // unnormalised derivative at t.
        Point a = new Point(3 * (p1.x - start.x), 3 * (p1.y - start.y));
        Point b = new Point(3 * (p2.x - p1.x), 3 * (p2.y - p1.y));
        Point c = new Point(3 * (p3.x - p2.x), 3 * (p3.y - p2.y));

        double mtsq = (1 - t) * (1 - t);
        double mtt2 = 2 * (1 - t) * t;
        double tsq = t * t;

        double tx = mtsq * a.x + mtt2 * b.x + tsq * c.x;
        double ty = mtsq * a.y + mtt2 * b.y + tsq * c.y;

        // When a control coincides with its end point, the derivative is zero at that end, so the
        // direction is taken from the other control. Example: start (0,0) with control1 (0,0)
        // gives zero at t = 0, so p2 - start is returned. The float literals widen to double
        // exactly.
        if ((t == 1f) && (tx == 0f) && (ty == 0f)) {
            return new Point(p3.x - p1.x, p3.y - p1.y);
        } else if ((t == 0f) && (tx == 0f) && (ty == 0f)) {
            return new Point(p2.x - start.x, p2.y - start.y);
        } else {
            return new Point(tx, ty);
        }
    }

    /** Find the angle between two vectors. */
    public static double angleBetween(Point a, Point b) {
        double dot = a.x * b.x + a.y * b.y; //dot product
        double det = a.x * b.y - a.y * b.x; //determinant
        // Signed angle from a to b in degrees, from -180 to 180. It is positive when det > 0,
        // meaning b lies counterclockwise of a with the y axis pointing up. Example: a (1,0) and b
        // (0,1) give 90.
        return Math.atan2(det, dot) * (180 / Math.PI); //atan2(y, x) or atan2(sin, cos)
    }

    /**
     * Rotates about the origin by rads. Example: (1,0) rotated by π/2 gives about (0,1), with a
     * rounding error in the cosine term.
     */
    public static Point rotatePoint(Point point, double rads) {
        double rx = point.x * Math.cos(rads) - point.y * Math.sin(rads);
        double ry = point.x * Math.sin(rads) + point.y * Math.cos(rads);
        return new Point(rx, ry);
    }

    /**
     * Unit vector perpendicular to the direction from p1 to p2, turned +90 degrees. Example: (0,0)
     * to (2,0) gives (0,1).
     */
    public static Point normal(Point p1, Point p2) {
        double dx = p2.x - p1.x;
        double dy = p2.y - p1.y;
        double len = Math.sqrt((dx * dx + dy * dy));
        return new Point(-dy / len, dx / len);
    }

    /**
     * Finds the parameter nearest location in the same way as closestPointOnCubic. It then returns
     * what BezierUtils.normalAt gives at that parameter, copied into a new Point, instead of the
     * curve point.
     */
    public static Point closestPointOnCurve(CubicCurvePathElement ce, Point start, Point location) {
        double t = refineCubicParameter(SUBDIVISION_DEPTH, 0, 1, SAMPLE_COUNT, location, start, ce);
        Point result = new Point(BezierUtils.normalAt(ce, start, t));
        return new Point(result.x, result.y);
    }

    /**
     * Center form of an arc: the center, the radii after any enlargement, and angles holding the
     * start angle in x and the signed sweep in y, both in radians.
     */
    private static class ArcParameters {
        Point center;
        Point radii;
        Point angles;

        public ArcParameters(Point center, Point radii, Point angles) {
            this.center = center;
            this.radii = radii;
            this.angles = angles;
        }

        /**
         * Converts an arc given by its two end points, radii, rotation in degrees and two flags
         * into center form. The half-difference of the end points is rotated into the ellipse's
         * own frame, and the radii grow if they are too small. The center is solved in that frame
         * and rotated back, and the angles are measured from the center to each end point.
         */
        public static ArcParameters fromEndpoints(
            double x0, double y0, double rx, double ry, double xRotation,
            boolean largeArc, boolean sweepFlag, double x, double y) {

            // x1' and y1'
            double x1Prime = ((x0 - x)/2);
            double y1Prime = ((y0 - y)/2);
            double rotRads = (Math.toRadians((xRotation % 360)));
            // Rotation by -xRotation: newX0, newY0 is the start's offset from the chord midpoint,
            // in the ellipse frame.
            double newX0 = Math.cos(rotRads) * x1Prime + Math.sin(rotRads) * y1Prime;
            double newY0 = -Math.sin(rotRads) * x1Prime + Math.cos(rotRads) * y1Prime;

            // Correct radii
            rx = Math.abs(rx);
            ry = Math.abs(ry);
            double aRX = rx * rx;
            double aRY = ry * ry;
            double x1PrimeSquared = newX0 * newX0;
            double y1PrimeSquared = newY0 * newY0;
            // A sum above 1 means no ellipse with these radii passes through both end points.
            // Example: (0,0) to (10,0) with radii 2 gives 25/4 = 6.25, so both radii scale by 2.5
            // to just over 5, and the center lands near (5,0).
            double sum = x1PrimeSquared / aRX + y1PrimeSquared / aRY;

            if (sum > 0.99999) {
                // The factor 1.00001 makes the radii slightly larger than needed, so rounding does
                // not leave the end points just out of reach.
                double sqrt = Math.sqrt(sum) * 1.00001;
                rx = sqrt * rx;
                ry = sqrt * ry;
                aRX = rx * rx;
                aRY = ry * ry;
            }

            // cX' and cY'
            double sign = largeArc == sweepFlag ? -1 : 1;
            // sign picks one of the two possible centers: -1 when the two flags are equal and +1
            // otherwise. sqrtBit scales the offset from the chord midpoint to that center.
            double sqrtBit = (aRX * aRY - aRX * y1PrimeSquared - aRY * x1PrimeSquared) /
                (aRX * y1PrimeSquared + aRY * x1PrimeSquared);
            // A slightly negative value caused by rounding is clamped to 0, which puts the center
            // on the chord midpoint.
            if (sqrtBit < 0) {
                sqrtBit = 0d;
            }

            sqrtBit = Math.sqrt(sqrtBit);
            double cXPrime = sign * sqrtBit * ((rx * newY0) / ry);
            double cYPrime = sign * sqrtBit * (-((ry * newX0) / rx));

            // cX and cY
            double cX = ((x0 + x) / 2) + (Math.cos(rotRads) * cXPrime - Math.sin(rotRads) * cYPrime);
            double cY = ((y0 + y) / 2) + (Math.sin(rotRads) * cXPrime + Math.cos(rotRads) * cYPrime);

            // u and v are the directions from the center to the start and to the end, divided by
            // the radii so the ellipse behaves as a unit circle.
            double ux = (newX0 - cXPrime) / rx;
            double uy = (newY0 - cYPrime) / ry;
            double vx = (-newX0 - cXPrime) / rx;
            double vy = (-newY0 - cYPrime) / ry;

            // acos gives 0 to 180 degrees, and the sign of uy extends theta to the full range from
            // -180 to 180. deltaTheta takes its sign from the cross product of u and v.
            double theta = Math.toDegrees((uy < 0 ? -1 : 1) * Math.acos(ux / Math.sqrt((ux * ux) + (uy * uy))));
            double deltaTheta = Math.toDegrees((ux * vy - uy * vx < 0 ? -1 : 1) *
                                                   Math.acos((ux * vx + uy * vy) / Math.sqrt((ux * ux + uy * uy) * (vx * vx + vy * vy))));

            // Makes the sweep direction follow sweepFlag: false keeps the sweep at or below 0 and
            // true keeps it at or above 0. The sweep goes the other way round the ellipse by
            // adding or removing a full turn.
            if (!sweepFlag && deltaTheta > 0) {
                deltaTheta -= 360;
            } else if (sweepFlag && deltaTheta < 0) {
                deltaTheta += 360;
            }

            // Taking the angles modulo 360 before converting to radians reduces a sweep of exactly
            // ±360 degrees to 0.
            return new ArcParameters(
                new Point(cX, cY),
                new Point(rx, ry),
                new Point(theta % 360 * Math.PI / 180, deltaTheta % 360 * Math.PI / 180));
        }
    }
}

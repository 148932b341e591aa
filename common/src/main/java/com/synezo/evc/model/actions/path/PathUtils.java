package com.synezo.evc.model.actions.path;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers for paths stored as a list of subpaths. A flat index counts elements across all
 * subpaths in order: subpaths of sizes 3 and 4 give flat indices 0–2 and 3–6. The corner-rounding
 * helpers take a single flat element list instead.
 */
public class PathUtils {

    /**
     * Compared in hasSmoothClosing against a point distance, not an angle: a closing cubic whose
     * end lies within 0.5 of the subpath start counts as landing on it.
     */
    private static final double SMOOTH_ANGLE_LIMIT = 0.5;

    /** Flattens all subpaths into a single element list. */
    public static List<JPPathElement> flattenElements(List<Subpath> subpaths) {
        // Elements are not copied, so the result shares them with the subpaths.
        ArrayList<JPPathElement> all = new ArrayList<>();
        for (Subpath sp : subpaths) all.addAll(sp.getElements());
        return all;
    }

    /** Returns the bounding box of the elements, each dimension being at least {@code size}. */
    public static Bounds computeBounds(List<JPPathElement> elements, double size) {
        // Both corners start inverted so the first expanded point sets them. If no MOVE, LINE or
        // curve element is present they stay inverted, the size overflows to negative infinity and
        // is raised to size, leaving the box at (Double.MAX_VALUE, Double.MAX_VALUE).
        Point min = new Point(Double.MAX_VALUE, Double.MAX_VALUE);
        Point max = new Point(-Double.MAX_VALUE, -Double.MAX_VALUE);
        Size bounds;
        // Curve extrema need the curve's start point, which is the end point of the element before
        // it.
        Point last = new Point();

        for (JPPathElement el : elements) {

            switch (el.getPathType()) {
                case MOVE -> {
                    // M x y
                    MovePathElement e = (MovePathElement) el;
                    PathGeometry.expandBounds(min, max, e.getPoint());
                    last = e.getPoint().copy();
                }
                case LINE -> {
                    // L x y
                    LinePathElement e = (LinePathElement) el;
                    PathGeometry.expandBounds(min, max, e.getPoint());
                    last = e.getPoint().copy();
                }
                case CUBICCURVE -> {
                    // C x1 y1 x2 y2 x y
                    CubicCurvePathElement e = (CubicCurvePathElement) el;

                    // Only the curve's extreme points are added, never its control points, so the
                    // box fits the drawn curve rather than its control hull.
                    PathGeometry.cubicExtremaPoints(last, e).forEach(pos -> {
                        PathGeometry.expandBounds(min, max, pos);
                    });

                    PathGeometry.expandBounds(min, max, e.getPoint());
                    last = e.getPoint().copy();
                }
                case QUADCURVE -> {
                    // Q cx cy x y
                    QuadCurvePathElement e = (QuadCurvePathElement) el;

                    PathGeometry.quadExtremaPoints(last, e).forEach(pos -> {
                        PathGeometry.expandBounds(min, max, pos);
                    });

                    PathGeometry.expandBounds(min, max, e.getPoint());

                    last = e.getPoint().copy();
                }
                default -> {
                    // ARC and CLOSE are ignored for bounds calculation
                }
            }
        }

        // Final dimensions: width and height relative to the min point.
        bounds = new Size(max.x - min.x, max.y - min.y);

        // Each side is floored at size, so a horizontal line still gets height 1 through
        // getElementBounds; the min corner is not moved.
        bounds.height = Math.max(size, bounds.height);
        bounds.width = Math.max(size, bounds.width);

        return new Bounds(min, bounds);
    }

    /** Returns the bounding box of a list of subpaths. */
    public static Bounds getSubpathBounds(List<Subpath> subpaths) {
        return getElementBounds(flattenElements(subpaths));
    }

    /**
     * Returns the bounding box of a list of path elements.
     * Endpoints are expanded to include Bezier curve extrema anywhere along the curve.
     */
    public static Bounds getElementBounds(List<JPPathElement> elements) {
        return computeBounds(elements, 1);
    }

    /** Total number of elements across all subpaths. */
    public static int countElements(List<Subpath> subpaths) {
        int count = 0;
        for (Subpath sp : subpaths) count += sp.getElements().size();
        return count;
    }

    /** Returns the subpath index that contains the given element index. */
    public static int subpathIndexOfElement(List<Subpath> subpaths, int elementIndex) {
        // Linear scan. Returns -1 for a negative index or one past the last element.
        int seen = 0;
        for (int s = 0; s < subpaths.size(); s++) {
            Subpath sp = subpaths.get(s);
            for (int e = 0; e < sp.getElements().size(); e++) {
                if (seen == elementIndex) return s;
                seen++;
            }
        }
        return -1;
    }

    /** Finds which subpath index contains the given element (using {@code equals}). */
    public static int findSubpathIndex(List<Subpath> subpaths, JPPathElement element) {
        for (int s = 0; s < subpaths.size(); s++) {
            Subpath sp = subpaths.get(s);
            for (int e = 0; e < sp.getElements().size(); e++) {
                // Uses equals, so the first subpath holding an equal element wins.
                if (sp.getElements().get(e).equals(element)) return s;
            }
        }
        return -1;
    }

    /** Returns the index of a flat element index relative to its subpath. */
    public static int getElementIndexInSubpath(List<Subpath> subpaths, int elementIndex) {
        // Example: with subpaths of sizes 3 and 4, flat index 5 gives 2, the third element of the
        // second subpath. Out of range gives -1.
        int seen = 0;
        for (int s = 0; s < subpaths.size(); s++) {
            Subpath sp = subpaths.get(s);
            for (int e = 0; e < sp.getElements().size(); e++) {
                if (seen == elementIndex) return e;
                seen++;
            }
        }
        return -1;
    }

    /** Converts a (subpathIndex, elementIndexInSubpath) pair to a flat global index. */
    public static int toGlobalIndex(List<Subpath> subpaths, int subpathIdx, int elemInSubpathIdx) {
        int global = 0;
        for (int s = 0; s < subpaths.size(); s++) {
            Subpath sp = subpaths.get(s);
            // Only the subpaths before subpathIdx are summed, and elemInSubpathIdx is added
            // unchecked. Example: with sizes 3 and 4, (1, 2) gives 5. A subpathIdx at or past the
            // list size gives -1.
            if (s >= subpathIdx) return global + elemInSubpathIdx;
            global += sp.getElements().size();
        }
        return -1;
    }

    /**
     * Returns a deep copy of subpaths, normalized so that its bounds align with
     * the specified position. All subpaths are offset by the same delta.
     */
    public static List<Subpath> normalizeSubpaths(List<Subpath> subpaths, PathModel solutionPath) {
        // Only the min corner is used. The offset is position minus that corner: bounds at (10,
        // 20) and position (0, 0) shift every element by (-10, -20).
        Bounds bounds = getSubpathBounds(subpaths);
        Point position = solutionPath.getPosition3();
        List<Subpath> result = new ArrayList<>();
        for (Subpath sp : subpaths) {
            Subpath newSp = new Subpath();
            newSp.setStartHandle(sp.getStartHandle() == null ? null : sp.getStartHandle().copy());
            newSp.setEndHandle(sp.getEndHandle() == null ? null : sp.getEndHandle().copy());
            for (JPPathElement element : sp.getElements()) {
                JPPathElement copy = element.copy();
                copy.offset(new Point(-bounds.x + position.x, -bounds.y + position.y));
                newSp.addElement(copy);
            }
            result.add(newSp);
        }
        return result;
    }

    // ------------------------------------------------------------------
    //  Element index validation
    // ------------------------------------------------------------------

    /**
     * Returns {@code true} if {@code elementIndex} is a valid flat index
     * across all subpaths.
     */
    public static boolean isValidElementIndex(List<Subpath> subpaths, int elementIndex) {
        // flatIndex holds the subpath index from subpathIndexOfElement; -1 marks an index outside
        // every subpath.
        int flatIndex = subpathIndexOfElement(subpaths, elementIndex);
        return flatIndex >= 0 && flatIndex < subpaths.size();
    }

    // ------------------------------------------------------------------
    //  Element accessors (flat index across subpaths)
    // ------------------------------------------------------------------

    /** Returns the subpath containing the element at the given flat index. */
    public static Subpath getSubpathAt(List<Subpath> subpaths, int elementIndex) {
        // Precondition: elementIndex must be a valid flat index (see isValidElementIndex).
        int spIdx = subpathIndexOfElement(subpaths, elementIndex);
        return subpaths.get(spIdx);
    }

    /** Returns the element at the given flat index across all subpaths. */
    public static JPPathElement getElementAt(List<Subpath> subpaths, int elementIndex) {
        Subpath sp = getSubpathAt(subpaths, elementIndex);
        int localIdx = getElementIndexInSubpath(subpaths, elementIndex);
        return sp.getElements().get(localIdx);
    }

    // ------------------------------------------------------------------
    //  Subpath / element type predicates
    // ------------------------------------------------------------------

    /** Returns {@code true} if the subpath ends with a {@link JPPathElement.PATHTYPE#CLOSE} element. */
    public static boolean isClosed(Subpath subpath) {
        // A lone CLOSE does not count as closed. Requiring size > 1 also lets hasSmoothClosing
        // read the element before the last.
        return subpath.getElements().size() > 1
                && subpath.getElements().get(subpath.getElements().size() - 1).getPathType() ==
                        JPPathElement.PATHTYPE.CLOSE;
    }

    /**
     * An endpoint is the move starting an open subpath or the last element of an open subpath.
     */
    public static boolean isEndpoint(List<Subpath> subpaths, int elementIndex) {

        return isMoveStart(subpaths, elementIndex) ||
                isOpenSubpathEnd(subpaths, elementIndex);
    }

    /** Returns {@code true} if this element is the explicit closing segment of a closed subpath. */
    public static boolean isClosingElement(Subpath subpath, int elementIndexInSubpath) {
        if (!isClosed(subpath)) return false;
        int closeIdx = subpath.getElements().size() - 1;
        // Without a smooth closing, the drawn cubic before CLOSE already returns to the start, so
        // that cubic is the closing segment. Example: for M, L, C, Z with C ending at the start,
        // the result is index 2; otherwise it is index 3.
        if (!hasSmoothClosing(subpath)) closeIdx--;
        return elementIndexInSubpath == closeIdx;
    }

    /**
     * Returns the flat index of the anchor node an element stands on: the subpath's start for the
     * closing segment of a closed subpath, the element's own index otherwise.
     */
    public static int getAnchorIndex(List<Subpath> subpaths, int elementIndex) {
        int localIdx = getElementIndexInSubpath(subpaths, elementIndex);
        if (isClosingElement(getSubpathAt(subpaths, elementIndex), localIdx)) {
            return elementIndex - localIdx;
        }
        return elementIndex;
    }

    /**
     * Returns {@code false} for open subpaths and for closed subpaths whose last drawn
     * element is a cubic curve ending at (or very near) the subpath start.
     */
    public static boolean hasSmoothClosing(Subpath subpath) {
        if (!isClosed(subpath)) return false;
        // Element 0 is taken as the subpath start point.
        JPPathElement secondLast = subpath.getElements().get(subpath.getElements().size() - 2);
        if (secondLast.getPathType() == JPPathElement.PATHTYPE.CUBICCURVE) {
            // A smooth closing through CLOSE requires a gap above SMOOTH_ANGLE_LIMIT (0.5).
            return subpath.getElements().get(0).getPoint().distance(secondLast.getPoint()) > SMOOTH_ANGLE_LIMIT;
        }
        return true;
    }

    /** Returns {@code true} if the element at {@code elementIndex} is a MOVE that starts an open subpath. */
    public static boolean isMoveStart(List<Subpath> subpaths, int elementIndex) {
        Subpath sp = getSubpathAt(subpaths, elementIndex);
        // True for any MOVE in an open subpath, not only one at local index 0.
        return getElementAt(subpaths, elementIndex).getPathType() == JPPathElement.PATHTYPE.MOVE && !isClosed(sp);
    }

    /** Returns {@code true} if the element at {@code elementIndex} is the last one of an open subpath. */
    public static boolean isOpenSubpathEnd(List<Subpath> subpaths, int elementIndex) {
        Subpath sp = getSubpathAt(subpaths, elementIndex);
        return !isClosed(sp) && getElementIndexInSubpath(subpaths, elementIndex) == sp.getElements().size() - 1;

    }

    // ------------------------------------------------------------------
    //  Navigation (flat index)
    // ------------------------------------------------------------------

    /**
     * Returns the index of the element whose segment ends at {@code elementIndex}.
     * For closed subpaths, the first and closing elements wrap around at the
     * subpath boundaries.
     */
    public static int previousElementIndex(List<Subpath> subpaths, int elementIndex) {
        // Returns the element whose segment ends at this anchor, which is normally the anchor
        // itself. Only closed subpaths wrap. With a smooth closing, CLOSE maps to the MOVE.
        // Without one, both the MOVE and the CLOSE map to the cubic returning to the start (local
        // size - 2).
        Subpath sp = getSubpathAt(subpaths, elementIndex);
        if (isClosed(sp)) {
            int localIdx = getElementIndexInSubpath(subpaths, elementIndex);
            int spStart = elementIndex - localIdx;
            boolean first = (localIdx == 0);
            boolean last = (localIdx == sp.getElements().size() - 1);

            if (hasSmoothClosing(sp) || (!first && !last)) {
                if (last) {
                    return spStart;
                }
            } else {
                return spStart + sp.getElements().size() - 2;
            }
        }
        return elementIndex;
    }

    /**
     * Returns the element index after {@code elementIndex} in the same subpath.
     * For closed subpaths, wraps around at subpath boundaries. Returns {@code -1}
     * for the last element of an open subpath.
     */
    public static int nextElementIndex(List<Subpath> subpaths, int elementIndex) {
        // Returns the element whose segment starts at this anchor. In a closed subpath CLOSE wraps
        // to local index 1, the first drawn segment; without a smooth closing, so does the cubic
        // before it. Example: M, L, L, Z starting at flat index 4 gives 5 for Z at index 7.
        Subpath sp = getSubpathAt(subpaths, elementIndex);
        int localIdx = getElementIndexInSubpath(subpaths, elementIndex);
        if (isOpenSubpathEnd(subpaths, elementIndex)) return -1;
        if (isClosed(sp)) {
            int spStart = elementIndex - localIdx;
            if (localIdx == sp.getElements().size() - 1) return spStart + 1;
            if (!hasSmoothClosing(sp)) {
                if (localIdx == sp.getElements().size() - 2) return spStart + 1;
            }

        }
        return elementIndex + 1;
    }

    public static JPPathElement getPreviousElement(List<Subpath> subpaths, int elementIndex) {
        int prevIdx = previousElementIndex(subpaths, elementIndex);
        return getElementAt(subpaths, prevIdx);
    }

    public static JPPathElement getNextElement(List<Subpath> subpaths, int elementIndex) {
        int nextIdx = nextElementIndex(subpaths, elementIndex);
        // -1 only arises at the end of an open subpath, and it maps to null.
        return nextIdx == -1 ? null : getElementAt(subpaths, nextIdx);
    }

    // ------------------------------------------------------------------
    //  Handle geometry
    // ------------------------------------------------------------------

    /** Returns the incoming control-point handle for the given element, or {@code null}. */
    public static Point getInControlPoint(List<Subpath> subpaths, int elementIndex) {
        // The in handle is the second control point of the cubic ending at this anchor. The start
        // of an open subpath uses the subpath's stored start handle instead.
        JPPathElement prev = getPreviousElement(subpaths, elementIndex);
        Subpath sp = getSubpathAt(subpaths, elementIndex);
        if (isMoveStart(subpaths, elementIndex)) {
            return sp.getStartHandle();
        }
        return prev.getPathType() == JPPathElement.PATHTYPE.CUBICCURVE ? ((CubicCurvePathElement) prev).getControl2()
                : null;
    }

    /** Returns the outgoing control-point handle for the given element, or {@code null}. */
    public static Point getOutControlPoint(List<Subpath> subpaths, int elementIndex) {
        // next is null at the end of an open subpath, so the open-end check must stay ahead of the
        // dereference below.
        JPPathElement next = getNextElement(subpaths, elementIndex);
        Subpath sp = getSubpathAt(subpaths, elementIndex);
        if (isOpenSubpathEnd(subpaths, elementIndex)) {
            return sp.getEndHandle();
        }
        return next.getPathType() == JPPathElement.PATHTYPE.CUBICCURVE ? ((CubicCurvePathElement) next).getControl1()
                : null;
    }

    /** Returns {@code true} if the element at {@code elementIndex} is not straight and has a non-null out handle. */
    public static boolean hasOutHandle(List<Subpath> subpaths, int elementIndex) {
        // previous is the element whose segment ends at this anchor; its endpoint type decides
        // whether handles apply.
        JPPathElement previous = getPreviousElement(subpaths, elementIndex);
        if (previous.getEndpointType() == JPPathElement.EndpointType.STRAIGHT)
            return false;
        return getOutControlPoint(subpaths, elementIndex) != null;
    }

    /** Returns {@code true} if the element at {@code elementIndex} is not straight and has a non-null in handle. */
    public static boolean hasInHandle(List<Subpath> subpaths, int elementIndex) {
        JPPathElement previous = getPreviousElement(subpaths, elementIndex);
        if (previous.getEndpointType() == JPPathElement.EndpointType.STRAIGHT)
            return false;
        return getInControlPoint(subpaths, elementIndex) != null;
    }

    // ------------------------------------------------------------------
    //  Distance / geometry helpers
    // ------------------------------------------------------------------

    /** Euclidean distance between two points (x, y). */
    public static double distance(Point p1, Point p2) {
        return Math.sqrt(Math.pow(p2.x - p1.x, 2) + Math.pow(p2.y - p1.y, 2));
    }

    /**
     * Moves from {@code origin} toward {@code destination} by exactly
     * {@code distance} along the straight line.
     */
    public static Point moveTowards(Point origin, Point destination, double distance) {
        // Steps past destination when distance exceeds their gap: (0,0) toward (3,4) by 10 gives
        // (6,8). Equal points give a zero magnitude and NaN coordinates.
        Point direction = new Point(destination.x - origin.x, destination.y - origin.y);
        double mag = Math.sqrt(Math.pow(direction.x, 2) + Math.pow(direction.y, 2));
        return new Point(
                origin.x + (direction.x / mag) * distance,
                origin.y + (direction.y / mag) * distance);
    }

    // ------------------------------------------------------------------
    //  Corner rounding
    // ------------------------------------------------------------------

    /**
     * Walks forward from {@code startIndex} until the end of the current
     * sub-path (the element is a ClosePath, the next element is a MoveTo,
     * or the list ends).
     */
    public static JPPathElement findSegmentEnd(List<JPPathElement> elements, int startIndex) {
        // The short-circuit order keeps elements.get(j + 1) from being read at the last element.
        // Returns null when startIndex is at or past the end.
        for (int j = startIndex; j < elements.size(); j++) {
            JPPathElement pe = elements.get(j);
            if (j == elements.size() - 1
                    || pe instanceof ClosePathElement
                    || elements.get(j + 1) instanceof MovePathElement) {
                return pe;
            }
        }
        return null;
    }

    /**
     * Searches backwards from {@code index} for the most recent MoveTo
     * element.
     */
    public static MovePathElement findPrecedingMove(List<JPPathElement> elements, int index) {
        // Starts at index itself, so a MOVE at index is returned.
        for (int i = index; i >= 0; i--) {
            if (elements.get(i) instanceof MovePathElement) {
                return (MovePathElement) elements.get(i);
            }
        }
        return null;
    }

    /**
     * Determines whether the corner formed at {@code elements[index]} (and
     * implied by {@code elements[index+1]}) should be rounded.
     */
    public static boolean needsRounding(List<JPPathElement> elements, int index) {

        JPPathElement pe = elements.get(index);

        if (!(pe instanceof LinePathElement)
                && !(pe instanceof MovePathElement)
                && !(pe instanceof CubicCurvePathElement))
            return false;

        // The element's length serves as the corner radius at its end point; zero means no
        // rounding.
        if (pe.getLength() == 0.0) return false;

        if (index + 1 >= elements.size()) return false;

        // Accepted pairs are: LINE followed by LINE, cubic or CLOSE; MOVE followed by LINE or
        // cubic, only when its subpath ends in CLOSE (the corner where the closing segment meets
        // the first); cubic followed by LINE or CLOSE. Two cubics in a row, quads and arcs are
        // never rounded.
        boolean lineToX = pe instanceof LinePathElement
                && (elements.get(index + 1) instanceof LinePathElement
                || elements.get(index + 1) instanceof CubicCurvePathElement
                || elements.get(index + 1) instanceof ClosePathElement);

        boolean moveToLX = pe instanceof MovePathElement
                && (elements.get(index + 1) instanceof LinePathElement
                || elements.get(index + 1) instanceof CubicCurvePathElement)
                && findSegmentEnd(elements, index) instanceof ClosePathElement;

        boolean cubicToLX = pe instanceof CubicCurvePathElement
                && (elements.get(index + 1) instanceof LinePathElement
                || elements.get(index + 1) instanceof ClosePathElement);

        if (!lineToX && !moveToLX && !cubicToLX) return false;

        return true;
    }

    /**
     * Rounds the corner at {@code elements[index]} by inserting/replacing
     * the move or line-to endpoint and adding a {@link ArcPathElement} that approximates
     * the rounded corner.
     *
     * <p>When either the corner endpoint or its outgoing segment is a
     * CurveTo, the Bezier curve is <b>subdivided</b> (split) around the
     * rounding position so that the surrounding segments remain curves.</p>
     */
    public static List<JPPathElement> roundCorner(List<JPPathElement> elements, int index) {

        // An empty result leaves the corner as is. Otherwise the result is a segment to the first
        // tangent point and an arc to the second, and the next element keeps its own end point.
        List<JPPathElement> rounded = new ArrayList<>();

        if (index >= elements.size() - 1) return rounded;

        JPPathElement pe = elements.get(index);
        JPPathElement nextEl = elements.get(index + 1);

        if ((!(pe instanceof LinePathElement)
                && !(pe instanceof CubicCurvePathElement)
                && !(pe instanceof MovePathElement))
                || (!(nextEl instanceof LinePathElement)
                && !(nextEl instanceof CubicCurvePathElement)
                && !(nextEl instanceof ClosePathElement))) {
            return rounded;
        }

        // Local copy of the radius; it may be reduced below.
        double radius = pe.getLength();

        // A non-move corner reads the element before it, so index must be above 0 in that case.
        Point p0 = pe instanceof MovePathElement ? null : elements.get(index - 1).getPoint();
        Point p1 = pe.getPoint();
        Point p2 = nextEl.getPoint();

        // The side after a CLOSE runs back to the subpath's MOVE.
        if (nextEl instanceof ClosePathElement) {
            MovePathElement firstMove = PathUtils.findPrecedingMove(elements, index + 1);
            if (firstMove == null) return rounded;
            p2 = firstMove.getPoint();
        }

        if (pe instanceof MovePathElement) {
            JPPathElement lastOfSeg = PathUtils.findSegmentEnd(elements, index);
            // For a MOVE, the incoming side is the closing segment from the last drawn point. A
            // subpath made of MOVE, one segment and CLOSE is skipped, since its last drawn point
            // would equal p2.
            if (!(lastOfSeg instanceof ClosePathElement)
                    || elements.indexOf(lastOfSeg) - 1 == index + 1) {
                return rounded;
            }
            p0 = elements.get(elements.indexOf(lastOfSeg) - 1).getPoint();
        }

        // --- Check for curve involvement ---
        boolean hasCurve = (pe instanceof CubicCurvePathElement) || (nextEl instanceof CubicCurvePathElement);

        if (hasCurve) {
            return PathUtils.roundCurveCorner(elements, index, p0, p1, p2);
        }

        Point dir1 = new Point(p0.x - p1.x, p0.y - p1.y);
        Point dir2 = new Point(p2.x - p1.x, p2.y - p1.y);

        double len1 = dir1.length();
        double len2 = dir2.length();

        // Coincident points give no direction to normalise.
        if (len1 < 0.001 || len2 < 0.001) return rounded;

        dir1.normalize();
        dir2.normalize();

        // halfAngle holds the full signed angle between the sides in degrees; theta is half of it
        // in radians.
        double halfAngle = angleBetween(dir2, dir1);
        double theta = halfAngle / 2.0 * Math.PI / 180.0;

        // hypotenuse is the corner-to-centre distance and distance the corner-to-tangent distance
        // r / tan(theta). Example: a right angle with radius 10 gives theta 45°, hypotenuse about
        // 14.14 and distance 10.
        double hypotenuse = Math.abs(radius / Math.sin(theta));
        double distance = Math.cos(theta) * hypotenuse;

        // Tangent points must stay on both sides, so a short side caps distance and shrinks the
        // radius to match. A right angle with a side of 6 and radius 10 gives distance 6 and
        // radius 6. Sides pointing the same way (angle 0) make distance infinite, which is then
        // capped with radius 0.
        double maxDist = Math.min(len1, len2);
        if (distance > maxDist) {
            distance = maxDist;
            radius = Math.abs(distance * Math.tan(theta));
        }

        Point t1 = p1.copy().translate(dir1.copy().scale(distance));
        Point t2 = p1.copy().translate(dir2.copy().scale(distance));

        JPPathElement firstRounded;
        if (pe instanceof LinePathElement) {
            firstRounded = new LinePathElement(new Point(t1.x, t1.y));
        } else {
            firstRounded = new MovePathElement(new Point(t1.x, t1.y));
        }

        ArcPathElement sweep = new ArcPathElement(
                new Point(t2.x, t2.y),
                new Size(radius, radius),
                0,
                halfAngle >= 0,
                false);

        rounded.addAll(Arrays.asList(firstRounded, sweep));
        return rounded;
    }

    /**
     * Handles corner rounding when at least one of the two segments
     * involved is a CurveTo.  The Bezier curve is split at the point
     * where the arc should begin/end.
     */
    private static List<JPPathElement> roundCurveCorner(
            List<JPPathElement> elements, int index,
            Point p0, Point p1, Point p2) {

        List<JPPathElement> rounded = new ArrayList<>();

        JPPathElement pe = elements.get(index);
        JPPathElement nextEl = elements.get(index + 1);

        double radius = pe.getLength();

        // Skip radii below one and segments shorter than one
        if (radius < 1.0) return rounded;
        // Each segment length is measured from its own start point: p0 for pe, p1 for nextEl.
        if (!(pe instanceof MovePathElement) && PathGeometry.elementLength(p0, pe) < 1.0) return rounded;
        if (!(nextEl instanceof ClosePathElement) && PathGeometry.elementLength(p1, nextEl) < 1.0) return rounded;

        // Identify which of the two is the curve
        boolean curveIsFirst = (pe instanceof CubicCurvePathElement);
        CubicCurvePathElement curve = (CubicCurvePathElement) (curveIsFirst ? pe : nextEl);

        // Directions leaving the corner; the curve's side follows its tangent.
        Point prevSide, curveSide;
        // When the curve comes first, curveSide holds the straight outgoing side and prevSide the
        // curve's direction. Both point away from p1.
        if (curveIsFirst) {
            // Reversed end tangent of the incoming curve.
            prevSide = PathGeometry.cubicTangentAt(p0, curve, 1.0).scale(-1);
            curveSide = new Point(p2.x - p1.x, p2.y - p1.y);
        } else {
            // Start tangent of the outgoing curve.
            prevSide = new Point(p0.x - p1.x, p0.y - p1.y);
            // At t = 0 the tangent is zero whenever control1 coincides with the start point; t =
            // 0.1 still yields a direction.
            curveSide = PathGeometry.cubicTangentAt(p1, curve, 1e-1);
        }

        double prevLen = prevSide.length();
        double curveLen = curveSide.length();

        // Normalise directions
        prevSide.normalize();
        curveSide.normalize();

        // Angle between the two direction vectors.
        double theta = angleBetween(curveSide, prevSide);
        // Same construction as the straight case: thetaRad is half the signed angle and hypotenuse
        // the corner-to-centre distance.
        double thetaRad = theta / 2.0 * Math.PI / 180.0;
        double hypotenuse = Math.abs(radius / Math.sin(thetaRad));

        // Distance from the corner to the tangent points.
        double tangentDistance = hypotenuse * Math.cos(thetaRad);

        // Clamp to the length of the straight side.
        double maxCurveDist = curveIsFirst ? curveLen : prevLen;
        // Only the straight side caps the distance; the curve side is trimmed by the split.
        // hypotenuse is recomputed so the centre follows the reduced radius.
        if (tangentDistance > maxCurveDist) {
            tangentDistance = maxCurveDist;
            radius = Math.abs(tangentDistance * Math.tan(thetaRad));
            hypotenuse = Math.abs(radius / Math.sin(thetaRad));
        }

        // Centre of the rounding circle on the corner's bisector, and its
        // candidate meeting points with the curve.
        Point circleCenter = p1.copy().translate(curveSide.copy().scale(hypotenuse)).rotate(thetaRad, p1);

        // Candidate meeting points of the circle with the curve. If there are none, the corner is
        // not rounded.
        List<Point> intersections = PathGeometry.sampleAtSpacing(curveIsFirst ? p0 : p1, curve, circleCenter, radius);
        if (intersections.isEmpty())
            return rounded;

        // The last candidate becomes the split point; the smallest distance
        // to the corner is tracked alongside.
        double minSplitDist = Integer.MAX_VALUE;
        Point mid = p1;
        for (Point pt : intersections) {
            Point dist = new Point(p1.x - pt.x, p1.y - pt.y);
            double d = dist.length();
            if (minSplitDist > d) {
                minSplitDist = d;
            }

            mid = pt.copy();
        }

        Point splitPt = mid;

        // Names follow prevSide / curveSide to be consistent.
        Point outArc = p1.copy().translate(curveSide.copy().scale(tangentDistance));
        Point outLine = p1.copy().translate(prevSide.copy().scale(tangentDistance));

        // Split the curve at the point found above.
        List<CubicCurvePathElement> halves = PathGeometry.splitCubic(splitPt, curveIsFirst ? p0 : p1, curve);

        // Build the result: [firstPart, ArcPathElement] plus the second curve half when the curve comes second
        JPPathElement firstPart;
        if (curveIsFirst) {
            // The first half of the curve leads into the arc.
            firstPart = halves.get(0);
        } else {
            // The straight/move part leads into the arc, which ends on the curve.
            outArc = splitPt;
            if (pe instanceof LinePathElement) {
                firstPart = new LinePathElement(new Point(outLine.x, outLine.y));
            } else {
                firstPart = new MovePathElement(new Point(outLine.x, outLine.y));
            }
        }

        ArcPathElement sweep = new ArcPathElement(
                new Point(outArc.x, outArc.y),
                new Size(radius, radius),
                0,
                theta >= 0,
                false);

        // The result has two elements when the curve comes first and three when it comes second.
        rounded.addAll(Arrays.asList(firstPart, sweep));

        // If curve is second, append the remaining half after the arc.
        if (!curveIsFirst) {
            rounded.add(halves.get(1));
        }

        return rounded;
    }

    /** Signed angle in degrees from {@code v1} to {@code v2}. */
    public static double angleBetween(Point v1, Point v2) {
        // atan2 gives (-180, 180] in radians, converted here to degrees. Example: (1, 0) to (0, 1)
        // gives 90, positive for a counterclockwise turn in y-up axes.
        double dot = v1.x * v2.x + v1.y * v2.y;
        double det = v1.x * v2.y - v1.y * v2.x;
        return Math.atan2(det, dot) * 57.29577951308232;
    }

    /**
     * Returns {@code true} if the subpaths consist of exactly one straight
     * segment (a MoveTo followed by a LineTo).
     */
    public static boolean isSingleLine(List<Subpath> subpaths) {
        if (subpaths.size() == 1 && subpaths.get(0).getElements().size() == 2) {
            JPPathElement el1 = subpaths.get(0).getElements().get(0);
            JPPathElement el2 = subpaths.get(0).getElements().get(1);
            return (el1 instanceof MovePathElement) && (el2 instanceof LinePathElement);
        }
        return false;
    }

    // =======================================================================
    // Arc → Cubic Bezier Conversion
    // =======================================================================

    /**
     * Expands every {@link ArcPathElement} in the element list into one or
     * more {@link CubicCurvePathElement}s.
     */
    public static List<JPPathElement> expandArcs(List<JPPathElement> elements) {
        List<JPPathElement> result = new ArrayList<>();
        // current is the end point of the previous element, which an arc needs as its start;
        // before any element it is (0, 0).
        Point current = new Point(0, 0);

        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).getPathType() == JPPathElement.PATHTYPE.ARC) {
                ArcPathElement arc = (ArcPathElement) elements.get(i);
                List<CubicCurvePathElement> cubics = PathGeometry.arcToCubics(current, arc);
                result.addAll(cubics);
            } else {
                // Non-arc elements are added without copying, so the result shares them with the
                // input.
                result.add(elements.get(i));
            }

            // Read from the original element, so after an arc this is the arc's end point.
            current = elements.get(i).getPoint().copy();
        }

        return result;
    }
}

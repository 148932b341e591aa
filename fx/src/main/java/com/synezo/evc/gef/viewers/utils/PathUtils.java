/*
 * Static helpers for editable vector paths drawn by a connection part. They convert between the
 * model's path elements and JavaFX path elements, hit-test subpaths in scene space, and edit node
 * lists: simplify, reverse, remove, merge, move, resize and transform. Node positions are
 * addressed by a global index flattened across all subpaths, which the model-side PathUtils
 * resolves to a subpath and a local element. The editing entry points return Operations, either a
 * PathBoundsOperation carrying the edited subpath list and a new position or a DeleteOperation,
 * rather than setting the PathModel's subpaths themselves. The selection helpers drive the root
 * part's feedback and handle adapters and the viewer's PartSelectionModel in a fixed order.
 */
package com.synezo.evc.gef.viewers.utils;

import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.behavior.HandleBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.HandleFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.SelectionFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PenHandlePart;
import com.synezo.evc.model.actions.path.ArcPathElement;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.CubicCurvePathElement;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.JPPathElement.PATHTYPE;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.path.PathGeometry;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.QuadCurvePathElement;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.bounds.PathBoundsOperation;
import com.synezo.evc.operations.gui.general.DeleteOperation;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.geometry.Point2D;
import javafx.scene.shape.ArcTo;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.CubicCurveTo;
import javafx.scene.shape.HLineTo;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.PathElement;
import javafx.scene.shape.QuadCurveTo;
import javafx.scene.shape.VLineTo;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Transform;
import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IRootPart;

/**
 * Holds no state; every member is static, and several methods call each other, for example
 * mergePaths through joinSubpaths or joinAcrossShapes into removePathNodeImpl.
 */
public class PathUtils {
    /**
     * The route of a scenario connection in model points, its start and/or end adjusted to the
     * moved source/target element (ConnectionRouter.computeRoute).
     */
    public static List<com.synezo.evc.model.Point> computePath(Connection connection, Boolean fixStart, Boolean fixEnd) {
        // Null or FALSE for either flag both count as false, because only Boolean.TRUE.equals
        // decides.
        return ConnectionRouter.computeRoute(connection, Boolean.TRUE.equals(fixStart), Boolean.TRUE.equals(fixEnd));
    }

    /** Same as computePath. */
    public static List<com.synezo.evc.model.Point> recalculatePath(Connection connection, Boolean fixStart, Boolean fixEnd) {
        return computePath(connection, fixStart, fixEnd);
    }

    /**
     * Converts with corner rounding enabled and default handle options, so any moveToNodeIndex
     * comes from a fresh PathHandleOptions.
     */
    public static List<PathElement> toFxElements(List<JPPathElement> pathElements) {
        return toFxElements(pathElements, true, new ConnectionPart.PathHandleOptions());
    }
    public static List<PathElement> toFxElements(List<JPPathElement> pathElements, boolean createDegree3Bieziers) {
        return toFxElements(pathElements, createDegree3Bieziers, new ConnectionPart.PathHandleOptions());
    }
    /**
     * Walks the model elements once and emits JavaFX elements. A cubic whose corner was rounded
     * into its predecessor's replacement is recorded in degree3BezierEnds and skipped when
     * reached. The element at options.moveToNodeIndex is rewritten so that the visual path starts
     * one node later.
     */
    public static List<PathElement> toFxElements(List<JPPathElement> pathElements, boolean createDegree3Bieziers, ConnectionPart.PathHandleOptions options) {
        List <PathElement> result = new ArrayList<PathElement>();
        Set<JPPathElement> degree3BezierEnds = new HashSet<JPPathElement>();
        // Local copy because it is advanced below; the options object itself is not changed.
        int movetoNodeIndex = options.moveToNodeIndex;
        for (int i = 0; i < pathElements.size(); ++i) {
            JPPathElement pel = pathElements.get(i);
            if (degree3BezierEnds.contains(pel)) {
                continue;
            }

            // At the move-to index only a MOVE followed by another element is kept
            if (i == movetoNodeIndex) {
                // A non-MOVE at this index, or a MOVE with nothing after it, is dropped and
                // produces no output element.
                if (!pel.getPathType().equals(PATHTYPE.MOVE) || i + 1 >= pathElements.size()) {
                    continue;
                }
                JPPathElement nextEl = pathElements.get(i + 1);

                // Copying keeps the model element untouched while its anchor is replaced. For
                // example, with index 0 and [Move(0,0), Line(10,0), Line(10,10)], step 0 emits
                // MoveTo(10,0), step 1 skips the Line because it is not a MOVE, and step 2 emits
                // LineTo(10,10).
                pel = pel.copy();
                pel.setPoint(nextEl.getPoint().copy());
                // If present, we'll skip next node (since under the hood, it's represented as a move)
                movetoNodeIndex++;
            }

            // Converted up front; it is discarded below if the rounding branch produces
            // replacement elements.
            PathElement fxEl = toFxElement(pel);
            List<PathElement> fxElementsFromCurve = new ArrayList();
            // Only when rounding is allowed and the model-side needsRounding reports element i is
            // the corner replaced by the elements that roundCorner returns.
            if (createDegree3Bieziers && com.synezo.evc.model.actions.path.PathUtils.needsRounding(pathElements, i)) {

                // The recursive call passes false, so the replacement elements are never rounded
                // again.
                fxElementsFromCurve = toFxElements(com.synezo.evc.model.actions.path.PathUtils.roundCorner(pathElements, i), false);

                // The converted curve replaces the following cubic element, so that one is skipped.
                if (!fxElementsFromCurve.isEmpty() && i + 1 < pathElements.size()) {
                    // Only a cubic follower is consumed by the rounded curve; any other following
                    // element is still converted on its own turn.
                    if (pathElements.get(i + 1) instanceof CubicCurvePathElement) {
                        degree3BezierEnds.add(pathElements.get(i + 1));
                    }
                }
            }

            // An empty replacement list, including the case where rounding was not attempted,
            // falls back to the plain converted element.
            if (fxElementsFromCurve.isEmpty()) {
                result.add(fxEl);
            } else {
                result.addAll(fxElementsFromCurve);
            }
        }
        return result;
    }

    /**
     * Maps one model element to the JavaFX element with the same geometry. For a path type with no
     * case here the result is null, and callers that add it to a list then hold a null entry.
     */
    public static PathElement toFxElement(JPPathElement pel) {
        PathElement fxEl = null;
        switch (pel.getPathType()) {
            case ARC:
                ArcPathElement arcEl = (ArcPathElement)pel;

                // JavaFX ArcTo takes radiusX, radiusY, xAxisRotation, x, y, largeArcFlag,
                // sweepFlag in that order, so the model's clockwise flag becomes the sweep flag.
                fxEl = new ArcTo(
                        arcEl.getRadii().width, arcEl.getRadii().height, arcEl.getAngle(),
                        arcEl.getPoint().x, arcEl.getPoint().y, arcEl.isLargeArc(), arcEl.isClockwise());
                break;
            case CLOSE:
                fxEl = new ClosePath();
                break;
            case CUBICCURVE:
                CubicCurvePathElement cubicEl = (CubicCurvePathElement)pel;
                fxEl = new CubicCurveTo(
						cubicEl.getControl1().x, cubicEl.getControl1().y, cubicEl.getControl2().x, cubicEl.getControl2().y, cubicEl.getPoint().x,
						cubicEl.getPoint().y);
                break;
            case LINE:
                LinePathElement lineEl = (LinePathElement)pel;
                fxEl = new LineTo(lineEl.getPoint().x, lineEl.getPoint().y);
                break;
            case MOVE:
                MovePathElement moveEl = (MovePathElement)pel;
                fxEl = new MoveTo(moveEl.getPoint().x, moveEl.getPoint().y);
                break;
            case QUADCURVE:
                QuadCurvePathElement quadEl = (QuadCurvePathElement)pel;
                fxEl = new QuadCurveTo(
						quadEl.getControl().x, quadEl.getControl().y, quadEl.getPoint().x, quadEl.getPoint().y);
                break;
        }

        return fxEl;
    }

    /**
     * Returns the absolute end anchor of an element as a GEF Point. ClosePath, VLineTo, HLineTo
     * and unknown subclasses fall through to null, so callers must handle a null result.
     */
    public static Point getEndPoint(PathElement element) {

        // These end points use getX() and getY()
        if (element instanceof ArcTo) {
            ArcTo arcTo = (ArcTo)element;

            return new Point(arcTo.getX(), arcTo.getY());
        } else if (element instanceof ClosePath) {
            // Close path is just a line back to the original moveTo anchor point
        } else if (element instanceof CubicCurveTo) {
            CubicCurveTo cubicTo = (CubicCurveTo)element;

            return new Point(cubicTo.getX(), cubicTo.getY());
        } else if (element instanceof QuadCurveTo) {
            QuadCurveTo quadTo = (QuadCurveTo)element;

            return new Point(quadTo.getX(), quadTo.getY());
        } else if (element instanceof LineTo) {
            LineTo lineTo = (LineTo)element;

            return new Point(lineTo.getX(), lineTo.getY());
        } else if (element instanceof VLineTo) {
            // TODO: handle this case
        } else if (element instanceof HLineTo) {
            // TODO: handle this case
        } else if (element instanceof MoveTo) {
            MoveTo moveTo = (MoveTo)element;

            return new Point(moveTo.getX(), moveTo.getY());
        }

        return null;
    }

    /**
     * Coordinates are read as absolute. H and V lines take their missing coordinate from the last
     * point, which starts as a default com.synezo.evc.model.Point when nothing has come before.
     */
    public static List<JPPathElement> fromFxElements(List<PathElement> fxPathElements) {
        List<JPPathElement> result = new ArrayList<JPPathElement>();
        // Tracks the current pen position so that H and V lines can borrow the coordinate they
        // lack.
        com.synezo.evc.model.Point initialPoint = new com.synezo.evc.model.Point();
        com.synezo.evc.model.Point lastPoint = initialPoint;
        for (PathElement element : fxPathElements) {
            JPPathElement pel = null;
            if (element instanceof ArcTo) {
                ArcTo arcTo = (ArcTo)element;

                com.synezo.evc.model.Point anchor = new com.synezo.evc.model.Point(arcTo.getX(), arcTo.getY());
                Size radii = new Size(arcTo.getRadiusX(), arcTo.getRadiusY());
                pel = new ArcPathElement(anchor,
                        radii,
                        arcTo.getXAxisRotation(),
                        arcTo.isSweepFlag(),
                        arcTo.isLargeArcFlag());
            } else if (element instanceof ClosePath) {
                // TODO: link to initial point.
                pel = new ClosePathElement();
            } else if (element instanceof CubicCurveTo) {
                CubicCurveTo cubicTo = (CubicCurveTo)element;

                com.synezo.evc.model.Point anchor = new com.synezo.evc.model.Point(cubicTo.getX(), cubicTo.getY());
                com.synezo.evc.model.Point control1 = new com.synezo.evc.model.Point(cubicTo.getControlX1(), cubicTo.getControlY1());
                com.synezo.evc.model.Point control2 = new com.synezo.evc.model.Point(cubicTo.getControlX2(), cubicTo.getControlY2());
                pel = new CubicCurvePathElement(control1, control2, anchor);
            } else if (element instanceof QuadCurveTo) {
                QuadCurveTo quadTo = (QuadCurveTo)element;

                com.synezo.evc.model.Point anchor = new com.synezo.evc.model.Point(quadTo.getX(), quadTo.getY());
                com.synezo.evc.model.Point controlPoint = new com.synezo.evc.model.Point(quadTo.getControlX(), quadTo.getControlY());
                pel = new QuadCurvePathElement(controlPoint, anchor);
            } else if (element instanceof LineTo) {
                LineTo lineTo = (LineTo)element;

                com.synezo.evc.model.Point target = new com.synezo.evc.model.Point(lineTo.getX(), lineTo.getY());
                pel = new LinePathElement(target);
            } else if (element instanceof VLineTo) {
                VLineTo vlineTo = (VLineTo)element;

                // A vertical line keeps the last x. For example, after LineTo(5,7), VLineTo(20)
                // becomes a line to (5,20).
                com.synezo.evc.model.Point target = new com.synezo.evc.model.Point(lastPoint.x, vlineTo.getY());
                pel = new LinePathElement(target);
            } else if (element instanceof HLineTo) {
                HLineTo hlineTo = (HLineTo)element;

                com.synezo.evc.model.Point target = new com.synezo.evc.model.Point(hlineTo.getX(), lastPoint.y);
                pel = new LinePathElement(target);
            } else if (element instanceof MoveTo) {
                MoveTo moveTo = (MoveTo)element;

                com.synezo.evc.model.Point target = new com.synezo.evc.model.Point(moveTo.getX(), moveTo.getY());
                pel = new MovePathElement(target);
            }

            // Elements of any other PathElement subclass leave pel null and are dropped without
            // advancing lastPoint.
            if (pel != null) {
                result.add(pel);
                lastPoint = pel.getPoint().copy();

                // After a close the pen returns to the start of the current subpath. The scan
                // walks backwards, skips the close just added, and takes the element after the
                // previous CLOSE; if none is found it takes element 0. For example, with [Move A,
                // Line B, Close, Move C, Line D, Close], the second close finds the CLOSE at
                // position 2 and resets to Move C.
                if (pel instanceof ClosePathElement) {
                    JPPathElement moveToNode = null;
                    for (int i = result.size() - 1; i >= 0; --i) {
                        JPPathElement checkedNode = result.get(i);
                        if (i == 0) {
                            moveToNode = result.get(i);
                        } else if (checkedNode.getPathType().equals(PATHTYPE.CLOSE) && i != result.size() - 1) {
                            moveToNode = result.get(i + 1);
                            break;
                        }
                    }

                    if (moveToNode != null) {
                        lastPoint = moveToNode.getPoint().copy();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Shifts the subpaths so that the top-left of their combined bounds lands on the action's
     * position, turning local geometry into absolute coordinates. For example, bounds at (5,5) and
     * position (100,50) give a translation of (95,45). The result is a new list of new subpaths
     * from transformPaths.
     */
    public static List<Subpath> positionPaths(List<Subpath> paths, PathModel action) {
        Bounds bounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(paths);
        com.synezo.evc.model.Point ap = action.getPosition();
        return transformPaths(paths, new Translate(-bounds.x + ap.x, -bounds.y + ap.y));
    }

    /**
     * Flattens every subpath into one element list while dropping interior nodes that are
     * collinear line joints or segments shorter than eps. The first and last element of each
     * subpath are always kept.
     */
    public static List<JPPathElement> simplifyPaths(List<Subpath> paths) {
        List<JPPathElement> result = new ArrayList<JPPathElement>();
        double eps = 0.0001d;
        Bounds actionBounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(paths);
        // A zero area, meaning the bounds are flat in width or height, switches off the
        // tiny-segment pass below. Collinear line removal still runs.
        double area = actionBounds.width * actionBounds.height;

        for (Subpath path : paths) {
            // Only the list is copied; the element objects are shared with the subpath, so the
            // setPoint in the close-path special case changes the subpath's own element.
            List<JPPathElement> nodes = new ArrayList(path.getElements());
            for (int i = 0; i < nodes.size(); ++i) {
                JPPathElement node = nodes.get(i);
                if (i == 0 || i == nodes.size() - 1) {
                    continue;
                }

                boolean wasRemoved = false;

                JPPathElement prevElement = nodes.get(i - 1);
                JPPathElement nextElement = nodes.get(i + 1);

                if (nextElement instanceof LinePathElement && node instanceof LinePathElement) {
                    // Remove collinear lines.
                    Point direction1 = GeometryUtils.toPoint(prevElement.getPoint()).getDifference(GeometryUtils.toPoint(node.getPoint()));
                    Point direction2 = GeometryUtils.toPoint(node.getPoint()).getDifference(GeometryUtils.toPoint(nextElement.getPoint()));
                    double angle1 = GeometryUtils.getSignedAngle(new Point(1.0, 0.0), direction1);
                    double angle2 = GeometryUtils.getSignedAngle(new Point(1.0, 0.0), direction2);
                    double diff = Math.abs(angle1 - angle2);
                    // The threshold is compared in whatever angle units
                    // GeometryUtils.getSignedAngle returns.
                    if (diff < 0.01d) {
                        nodes.remove(i);
                        wasRemoved = true;
                    }
                }

                // The length test is not applied to a node that follows a close or to a MOVE,
                // since neither forms a segment drawn from the previous anchor.
                if (!wasRemoved && !(prevElement instanceof ClosePathElement) && !(node instanceof MovePathElement)) {
                    // Remove very tiny segments
                    double distance = PathGeometry.elementLength(prevElement.getPoint(), node);

                    if (area != 0.0d && distance < eps) {

                        nodes.remove(i);
                        wasRemoved = true;

                        // Special case: Close path was pointing to removed node
                        if (nextElement instanceof ClosePathElement) {
                            // The previous element's anchor is snapped onto the subpath's first
                            // point.
                            prevElement.setPoint(nodes.get(0).getPoint().copy());
                        }
                    }
                }

                // Decrement i when we removed a node
                if (wasRemoved) {
                    // Offsets the loop's ++i so that the element shifted into slot i is examined
                    // next, against the same predecessor.
                    i = i - 1;
                }
            }

            result.addAll(nodes);
        }

        return result;
    }

    /**
     * Builds a new subpath that traverses the same nodes backwards. Start and end handles are
     * swapped, and each non-move element keeps its own type but ends at its predecessor's anchor,
     * taking that predecessor's endpoint type. For example, [Move A, Line B, Cubic C(c1,c2)]
     * becomes [Move C, Cubic(c2,c1) to B, Line A]. The source subpath's elements are only read,
     * and anchors are copied.
     */
    public static Subpath reversePath (Subpath path) {
        Subpath newAction = new Subpath();

        newAction.setStartHandle(path.getEndHandle() != null ? path.getEndHandle().copy() : null);
        newAction.setEndHandle(path.getStartHandle() != null ? path.getStartHandle().copy() : null);

        JPPathElement lastAnchor = path.getElements().get(path.getElements().size() - 1);

        // A closed subpath ends on CLOSE, which has no usable anchor, so the start point at
        // element 0 is used as the new start.
        if (lastAnchor.getPathType() == PATHTYPE.CLOSE) {
            lastAnchor = path.getElements().get(0);
        }

        MovePathElement newMove = new MovePathElement(lastAnchor.getPoint().copy());
        newMove.setEndpointType(lastAnchor.getEndpointType());

        newAction.addElement(newMove);

        // When the model-side hasSmoothClosing reports true, a line to the last real anchor before
        // the close is added first.
        if (com.synezo.evc.model.actions.path.PathUtils.hasSmoothClosing(path)) {
            newAction.addElement(new LinePathElement(path.getElements().get(path.getElements().size() - 2).getPoint().copy()));
        }

        for (int i = path.getElements().size() - 1; i >= 0; --i) {
            JPPathElement node = path.getElements().get(i);
            JPPathElement nextNode = null;
            if (i > 0) {
                nextNode = path.getElements().get(i - 1);
            }
            JPPathElement newNode = null;
            if (node.getPathType() != PATHTYPE.CLOSE) {
                if (node.getPathType() != PATHTYPE.MOVE && i != 0) {
                    newNode = node.copy();
                    newNode.setPoint(nextNode.getPoint().copy());
                    newNode.setEndpointType(nextNode.getEndpointType());
                    // Reversing a cubic swaps its two controls, so the handle near each anchor
                    // stays near that anchor.
                    if (node.getPathType() == PATHTYPE.CUBICCURVE) {
                        CubicCurvePathElement cubicNode = (CubicCurvePathElement)node;
                        ((CubicCurvePathElement)newNode).setControl1(cubicNode.getControl2().copy());
                        ((CubicCurvePathElement)newNode).setControl2(cubicNode.getControl1().copy());
                    }
                } else {
                    if (com.synezo.evc.model.actions.path.PathUtils.isClosed(path)) {
                        // For a closed subpath the trailing line back to the start is dropped,
                        // because the close added next draws that segment.
                        if (newAction.getElements().get(newAction.getElements().size() - 1).getPathType() == PATHTYPE.LINE) {
                            newAction.getElements().remove(newAction.getElements().size() - 1);
                        }

                        newNode = new ClosePathElement();
                    } else {
                        // For an open subpath the original MOVE adds nothing; the new MOVE at the
                        // front already replaced it.
                        continue;
                    }
                }

                newAction.addElement(newNode);
            }
        }

        return newAction;
    }

    /**
     * Returns the stored anchor itself, not a copy. An empty action gives a new default
     * com.synezo.evc.model.Point, and a closed one gives element 0's anchor.
     */
    public static com.synezo.evc.model.Point getLastPoint(Subpath action) {
        com.synezo.evc.model.Point lastPoint = new com.synezo.evc.model.Point();
        if (!action.getElements().isEmpty()) {
            JPPathElement lastElement = action.getElements().get(action.getElements().size() - 1);
            if (lastElement instanceof ClosePathElement) {
                lastPoint = action.getElements().get(0).getPoint();
            } else {
                lastPoint = lastElement.getPoint();
            }
        }

        return lastPoint;
    }

    /**
     * True for an empty list or one holding only moves and closes, meaning nothing would be drawn
     * as a segment.
     */
    public static boolean hasNoSegments(List<JPPathElement> nodes) {
        if (nodes.isEmpty()) {
            return true;
        }

        for (JPPathElement node : nodes) {
            if (!(node instanceof MovePathElement || node instanceof ClosePathElement)) {
                return false;
            }
        }

        return true;
    }

    public static int hitTest(ConnectionPart part, Point scenePoint) {
        // An excluded index of -1 matches no subpath, so every subpath is tested.
        return hitTest(part, scenePoint, -1);
    }

    public static int hitTest(ConnectionPart part, Point scenePoint, int excluded) {
        // A minimum stroke width of 0 leaves the visual's own stroke width in force.
        return hitTest(part, scenePoint, excluded, 0);
    }

    public static int hitTest(ConnectionPart part, Point scenePoint, int excluded, double minStrokeWidth) {
        return hitTestPaths(part, scenePoint, excluded, minStrokeWidth);
    }

    /**
     * Builds a throwaway JavaFX Path for one subpath, without corner rounding, copying the fill
     * rule, stroke type and stroke width from the part's visual. The width is raised to at least
     * minStrokeWidth, which widens the clickable band. The boolean decides whether the visual's
     * fill is copied or the fill is left null.
     */
    private static javafx.scene.shape.Path createHitPath(ConnectionPart part, Subpath action, boolean transparent, double minStrokeWidth) {
        javafx.scene.shape.Path shape = new javafx.scene.shape.Path(toFxElements(action.getElements(), false));
        shape.setFillRule(part.getVisual().getPath().getFillRule());
        shape.setFill(transparent ? part.getVisual().getPath().getFill() : null);
        shape.setStrokeType(part.getVisual().getPath().getStrokeType());
        shape.setStrokeWidth(Math.max(part.getVisual().getPath().getStrokeWidth(), minStrokeWidth));
        return shape;
    }

    /**
     * Returns the index of the path of the part that contains the scene point, or -1.
     * Paths are tested first without fill, then with fill.
     */
    public static int hitTestPaths(ConnectionPart part, Point scenePoint, int excluded, double minStrokeWidth) {
        // Subpath shapes are built in the visual path's local coordinates, so the scene point is
        // converted once into that space.
        List<Subpath> paths = part.getPathActions();
        Point2D localPoint = part.getVisual().getPath().sceneToLocal(scenePoint.x, scenePoint.y);
        Map<Integer, javafx.scene.shape.Path> shapeCompare = new HashMap<Integer, javafx.scene.shape.Path>();
        int result = -1;

        // First pass, shapes without fill: a point on any subpath's outline wins, even if it also
        // lies inside an earlier subpath's filled area.
        for (int i = 0; i < paths.size(); ++i) {
            if (i != excluded) {
                Subpath action = paths.get(i);
                javafx.scene.shape.Path shape = createHitPath(part, action, false, minStrokeWidth);
                // Cached so that the filled pass reuses the same shapes instead of rebuilding
                // them.
                shapeCompare.put(i, shape);
                if (shape.contains(localPoint.getX(), localPoint.getY())) {
                    return i;
                }
            }
        }

        // Second pass, the same shapes with the visual's fill: the first subpath in list order
        // whose interior contains the point is returned.
        for (int i = 0; i < paths.size(); ++i) {
            if (i != excluded) {
                javafx.scene.shape.Path matchingShape = shapeCompare.get(i);
                // The only missing entry is the excluded index, which was never built.
                if (matchingShape != null) {
                    matchingShape.setFill(part.getVisual().getPath().getFill());

                    if (matchingShape.contains(localPoint.getX(), localPoint.getY())) {
                        result = i;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Rebuilds feedback after the part's paths changed. Selection feedback is removed first,
     * handle feedback is cleared and redrawn, handles are updated, and the viewer's selection
     * model is refreshed last. A null part is ignored, and each adapter is optional.
     */
    public static void refreshPartAdapters(IRootPart<?> part) {
        if (part == null) {
            return;
        }

        SelectionFeedbackBehavior selectionBehavior = part.getAdapter(SelectionFeedbackBehavior.class);
        if (selectionBehavior != null) {
            selectionBehavior.removeFeedback();
        }
        HandleFeedbackBehavior feedbackBehavior = part.getAdapter(HandleFeedbackBehavior.class);
        if (feedbackBehavior != null) {
            feedbackBehavior.clearFeedback();
            feedbackBehavior.updateFeedback();
        }
        HandleBehavior behavior = part.getAdapter(HandleBehavior.class);
        if (behavior != null) {
            behavior.updateHandles();
        }

        PartSelectionModel model = part.getViewer().getAdapter(PartSelectionModel.class);
        if (model != null) {
            model.refresh();
        }
    }

    public static void selectIndex(IRootPart<?> part, ConnectionPart connection, int index, boolean additive) {
        // Arrays.asList gives a fixed-size single-element list holding the index.
        setSelectedIndices(part, connection, Arrays.asList(index), additive);
    }

    /**
     * Replaces the selection with the given node indices on one connection. Feedback is removed
     * and handles are reset before restoreSelection, so stale handles are not restored, and handle
     * feedback is rebuilt afterwards. Unlike refreshPartAdapters, part must not be null here.
     */
    public static void setSelectedIndices(IRootPart<?> part, ConnectionPart connection, List<Integer> indices, boolean additive) {

        SelectionFeedbackBehavior selectionBehavior = part.getAdapter(SelectionFeedbackBehavior.class);
        if (selectionBehavior != null) {
            selectionBehavior.removeFeedback();
        }
        HandleBehavior behavior = part.getAdapter(HandleBehavior.class);
        if (behavior != null) {
            behavior.resetHandles();
        }
        PartSelectionModel model = part.getViewer().getAdapter(PartSelectionModel.class);

        if (model != null) {
            // The raw map pairs the connection with its index list, the shape restoreSelection is
            // given here.
            HashMap partMap = new HashMap();
            partMap.put(connection, indices);

            // Without a HandleBehavior an empty handle list is passed.
            model.restoreSelection(partMap, behavior != null ? behavior.getHandleParts() : Collections.emptyList(), part, false);
        }
        HandleFeedbackBehavior feedbackBehavior = part.getAdapter(HandleFeedbackBehavior.class);
        if (feedbackBehavior != null) {
            feedbackBehavior.clearFeedback();
            feedbackBehavior.updateFeedback();
        }
    }

    /**
     * Selects the single handle that HandleBehavior.findHandle returns for the connection and
     * index. If the behavior, the model or the handle is missing, nothing is selected, but handle
     * feedback is still rebuilt.
     */
    public static void activateHandle(IRootPart<?> part, ConnectionPart connection, int handleIdx) {
        SelectionFeedbackBehavior selectionBehavior = part.getAdapter(SelectionFeedbackBehavior.class);
        if (selectionBehavior != null) {
            selectionBehavior.removeFeedback();
        }
        HandleBehavior behavior = part.getAdapter(HandleBehavior.class);
        PartSelectionModel model = part.getViewer().getAdapter(PartSelectionModel.class);

        if (model != null && behavior != null) {
            PenHandlePart handle = behavior.findHandle(connection, handleIdx);
            if (handle != null) {
                model.select(handle);
            }
        }
        HandleFeedbackBehavior feedbackBehavior = part.getAdapter(HandleFeedbackBehavior.class);
        if (feedbackBehavior != null) {
            feedbackBehavior.clearFeedback();
            feedbackBehavior.updateFeedback();
        }
    }

    /**
     * Re-parents an existing handle after its node moved to another connection or index, then
     * selects it. Feedback is refreshed only when a HandleBehavior exists.
     */
    public static void updateHandleTarget(IRootPart<?> part, ConnectionPart newTarget, int newSegmentIndex, PathModel action, int nodeIndex) {

        SelectionFeedbackBehavior selectionBehavior = part.getAdapter(SelectionFeedbackBehavior.class);
        if (selectionBehavior != null) {
            selectionBehavior.removeFeedback();
        }

        HandleBehavior behavior = part.getAdapter(HandleBehavior.class);
        if (behavior != null) {
            PartSelectionModel model = part.getViewer().getAdapter(PartSelectionModel.class);

            if (model != null) {
                for (PenHandlePart handle : behavior.getHandleParts()) {
                    // The path model is compared by identity, and only the first handle with a
                    // matching index is moved.
                    if (handle.getIndex() == nodeIndex && handle.getOwnerPart().getPathModel() == action) {
                        // Move the handle to the new target and select it
                        handle.setOwnerPart(newTarget);
                        handle.setIndex(newSegmentIndex);
                        model.select(handle);
                        break;
                    }
                }
            }
            HandleFeedbackBehavior feedbackBehavior = part.getAdapter(HandleFeedbackBehavior.class);
            if (feedbackBehavior != null) {
                feedbackBehavior.clearFeedback();
                feedbackBehavior.updateFeedback();
            }
        }
    }

    /**
     * Scales the subpaths about the top-left of their bounds, with factor (boundsWidth +
     * previousWidth - newWidth) / boundsWidth, and likewise for height. For example, previous
     * width 100, new width 120 and bounds 50 wide at x=10 give a factor of 30/50 = 0.6 with x=10
     * fixed. Equal sizes give a factor of 1. Zero-width or zero-height bounds divide by zero and
     * yield an infinite or NaN factor.
     */
    public static List<Subpath> resizePaths(Size previousSize, Size newSize, List<Subpath> paths) {
        double wd = previousSize.width - newSize.width;
        double hd = previousSize.height - newSize.height;
        Bounds pathBounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(paths);
        return transformPaths(paths, new Scale((pathBounds.width + wd) / pathBounds.width, (pathBounds.height + hd) / pathBounds.height, pathBounds.x, pathBounds.y));
    }

    /**
     * Transforms the elements by wrapping them in a temporary Subpath.
     */
    public static List<JPPathElement> transformElements(List<JPPathElement> elements, Transform transform) {
        // The temporary subpath has no handles, so only the elements are transformed. The returned
        // elements are new copies made in transformPaths.
        Subpath dummyPath = new Subpath();
        dummyPath.setElements(elements);

        return transformPaths(Arrays.asList(dummyPath), transform).get(0).getElements();
    }

    /**
     * Returns new subpaths; every element is copied before its anchor and control points are
     * mapped, so the input subpaths are left as they were. Start and end handles are transformed
     * too. The JavaFX transform is converted to a GEF AffineTransform for each point.
     */
    public static List<Subpath> transformPaths(List<Subpath> paths, Transform transform) {
        List<Subpath> result = new ArrayList<Subpath>();

        for (Subpath action : paths) {
            Subpath resultAction = new Subpath();

            if (action.getStartHandle() != null) {
                resultAction.setStartHandle(GeometryUtils.toModelPoint(GeometryUtils.toPoint(action.getStartHandle()).getTransformed(FX2Geometry.toAffineTransform(transform))));
            }
            if (action.getEndHandle() != null) {
                resultAction.setEndHandle(GeometryUtils.toModelPoint(GeometryUtils.toPoint(action.getEndHandle()).getTransformed(FX2Geometry.toAffineTransform(transform))));
            }

            result.add(resultAction);
            for (JPPathElement node : action.getElements()) {
                JPPathElement resultNode = node.copy();
                resultAction.addElement(resultNode);

                switch (resultNode.getPathType()) {
                    // Only the arc's end point is transformed; its radii and axis angle are copied
                    // unchanged, so scales and rotations do not reshape the arc itself.
                    case ARC:
                        ((ArcPathElement)resultNode).setPoint(GeometryUtils.toModelPoint(GeometryUtils.toPoint(((ArcPathElement)resultNode).getPoint()).getTransformed(FX2Geometry.toAffineTransform(transform))));
                        break;
                    case CUBICCURVE:
                        // These locals are declared in the CUBICCURVE case but share the switch
                        // scope, so the LINE, MOVE and QUADCURVE cases reuse them. CLOSE has no
                        // case and is copied as is.
                        com.synezo.evc.model.Point newPoint0 = ((CubicCurvePathElement)resultNode).getPoint();
                        com.synezo.evc.model.Point newPoint1 = ((CubicCurvePathElement)resultNode).getControl1();
                        com.synezo.evc.model.Point newPoint2 = ((CubicCurvePathElement)resultNode).getControl2();

                        newPoint0 = GeometryUtils.toModelPoint(GeometryUtils.toPoint(newPoint0).getTransformed(FX2Geometry.toAffineTransform(transform)));
                        newPoint1 = GeometryUtils.toModelPoint(GeometryUtils.toPoint(newPoint1).getTransformed(FX2Geometry.toAffineTransform(transform)));
                        newPoint2 = GeometryUtils.toModelPoint(GeometryUtils.toPoint(newPoint2).getTransformed(FX2Geometry.toAffineTransform(transform)));

                        ((CubicCurvePathElement)resultNode).setPoint(newPoint0);
                        ((CubicCurvePathElement)resultNode).setControl1(newPoint1);
                        ((CubicCurvePathElement)resultNode).setControl2(newPoint2);
                        break;
                    case LINE:
                        newPoint0 = ((LinePathElement)resultNode).getPoint();
                        newPoint0 = GeometryUtils.toModelPoint(GeometryUtils.toPoint(newPoint0).getTransformed(FX2Geometry.toAffineTransform(transform)));
                        ((LinePathElement)resultNode).setPoint(newPoint0);
                        break;
                    case MOVE:
                        newPoint0 = ((MovePathElement)resultNode).getPoint();
                        newPoint0 = GeometryUtils.toModelPoint(GeometryUtils.toPoint(newPoint0).getTransformed(FX2Geometry.toAffineTransform(transform)));
                        ((MovePathElement)resultNode).setPoint(newPoint0);
                        break;
                    case QUADCURVE:
                        newPoint0 = ((QuadCurvePathElement)resultNode).getPoint();
                        newPoint1 = ((QuadCurvePathElement)resultNode).getControl();
                        newPoint0 = GeometryUtils.toModelPoint(GeometryUtils.toPoint(newPoint0).getTransformed(FX2Geometry.toAffineTransform(transform)));
                        newPoint1 = GeometryUtils.toModelPoint(GeometryUtils.toPoint(newPoint1).getTransformed(FX2Geometry.toAffineTransform(transform)));
                        ((QuadCurvePathElement)resultNode).setPoint(newPoint0);
                        ((QuadCurvePathElement)resultNode).setControl(newPoint1);
                        break;
                }
            }
        }
        return result;
    }

    public static List<Operation> removePathNode(PathModel pathAction, List<Subpath> paths, int index, List<JPPathElement> nodes) {
        // Passing true lets the removal drop a subpath that ends up too small and turn an empty
        // result into a DeleteOperation.
        return removePathNodeImpl(pathAction, paths, index, nodes, true);
    }

    /**
     * Removes one node while keeping the curve on both sides of it. nodes is a flat list indexed
     * like the global node index, and removed slots are set to null. With allowTransform false and
     * nodes null, neither early return can trigger, so the result is always a single PathBoundsOperation.
     */
    public static List<Operation> removePathNodeImpl(PathModel pathAction, List<Subpath> paths, int index, List<JPPathElement> nodes, boolean allowTransform) {
        // Old bounds are rotated by the action's rotation, converted from degrees to radians,
        // around their own centre, so the position delta computed at the end is measured in the
        // rotated frame.
        Bounds oldBounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(paths);
        com.synezo.evc.model.Point rotationCenter = oldBounds.getCenter();
        oldBounds = oldBounds.rotate(pathAction.getRotation() * Math.PI / 180, rotationCenter);

        // A slot already set to null means this node was removed earlier in a batch, so nothing is
        // produced.
        if (nodes != null && nodes.get(index) == null) {
            return Collections.emptyList();
        }

        boolean operateOnPrevious = true;

        Subpath parentAction = com.synezo.evc.model.actions.path.PathUtils.getSubpathAt(paths, index);
        JPPathElement targetNode = com.synezo.evc.model.actions.path.PathUtils.getElementAt(paths, index);
        int targetNodeIndex = parentAction.getElements().indexOf(targetNode);

        // The predecessor is the previous element. For the first node it is null on an open
        // subpath. On a closed subpath it wraps to the element before the close when the closing
        // is smooth, and otherwise to the one before that.
        JPPathElement previousNode = targetNodeIndex > 0 ?
                parentAction.getElements().get(targetNodeIndex - 1) :
                !com.synezo.evc.model.actions.path.PathUtils.isClosed(parentAction) ?
                null :
                com.synezo.evc.model.actions.path.PathUtils.hasSmoothClosing(parentAction) ?
                        parentAction.getElements().get(parentAction.getElements().size() - 2) :
                        parentAction.getElements().get(parentAction.getElements().size() - 3);

        JPPathElement nextNode = com.synezo.evc.model.actions.path.PathUtils.getNextElement(paths, index);
        int nextNodeIndex = parentAction.getElements().indexOf(nextNode);

        // Removing the last node of an open subpath: the end handle becomes the removed cubic's
        // first control when that control is at least 5 units from the new last anchor, and is
        // cleared otherwise.
        if (com.synezo.evc.model.actions.path.PathUtils.isOpenSubpathEnd(paths, index)) {
            if (targetNode.getPathType() == PATHTYPE.CUBICCURVE && previousNode.getPoint().distance(((CubicCurvePathElement)targetNode).getControl1()) >= 5.0d) {
                parentAction.setEndHandle(((CubicCurvePathElement)targetNode).getControl1().copy());
            } else {
                parentAction.setEndHandle(null);
            }
        } else if (com.synezo.evc.model.actions.path.PathUtils.isMoveStart(paths, index)) {
            MovePathElement newMove = new MovePathElement(nextNode.getPoint().copy());
            parentAction.getElements().set(nextNodeIndex, newMove);

            if (nextNode.getPathType() == PATHTYPE.CUBICCURVE && targetNode.getPoint().distance(((CubicCurvePathElement)nextNode).getControl1()) >= 5.0d) {
                parentAction.setStartHandle(((CubicCurvePathElement)nextNode).getControl1().copy());
            } else {
                parentAction.setStartHandle(null);
            }
        } else if (com.synezo.evc.model.actions.path.PathUtils.isClosed(parentAction) && targetNodeIndex == parentAction.getElements().size() - 2 && !com.synezo.evc.model.actions.path.PathUtils.hasSmoothClosing(parentAction)) {
            parentAction.getElements().get(0).setPoint(previousNode.getPoint().copy());
            if (previousNode.getPathType() == PATHTYPE.LINE) {
                parentAction.getElements().remove(previousNode);
                int pathIndex = com.synezo.evc.model.actions.path.PathUtils.toGlobalIndex(paths, paths.indexOf(parentAction), 0);
                if (nodes != null) {
                    nodes.set(pathIndex + parentAction.getElements().size() - 3, null);
                }
            }

            // Clean end of the subpath - e.g. if line, then replace with straight bezier, if curve, then join it
            if (nextNode.getPathType() == PATHTYPE.CUBICCURVE) {
                ((CubicCurvePathElement) nextNode).setControl1(((CubicCurvePathElement) targetNode).getControl1().copy());
            } else {
                // The replacement curve's second control sits on its anchor, so only the inherited
                // first control bends it.
                CubicCurvePathElement newCurve = new CubicCurvePathElement(((CubicCurvePathElement) targetNode).getControl1().copy(), nextNode.getPoint().copy(), nextNode.getPoint().copy());
                newCurve.setEndpointType(nextNode.getEndpointType());
                parentAction.getElements().set(nextNodeIndex, newCurve);
            }
        } else if (com.synezo.evc.model.actions.path.PathUtils.isClosed(parentAction) && targetNodeIndex == 0 && com.synezo.evc.model.actions.path.PathUtils.hasSmoothClosing(parentAction)) {
            // Special case: first node of a closed subpath, the start moves to the previous node
            parentAction.getElements().get(0).setPoint(previousNode.getPoint().copy());
            if (previousNode.getPathType() == PATHTYPE.LINE) {
                parentAction.getElements().remove(previousNode);
                int pathIndex = com.synezo.evc.model.actions.path.PathUtils.toGlobalIndex(paths, paths.indexOf(parentAction), 0);
                if (nodes != null) {
                    nodes.set(pathIndex + parentAction.getElements().size() - 2, null);
                }
            }
            // Element 0 itself is kept, now holding the predecessor's point, so the final removal
            // of targetNode is skipped.
            operateOnPrevious = false;
        } else if (targetNode.getPathType() == PATHTYPE.CUBICCURVE) {

            // A removed middle cubic hands its first control, the handle leaving the previous
            // node, to the segment that now starts at that node.
            if (nextNode.getPathType() == PATHTYPE.CUBICCURVE) {
                ((CubicCurvePathElement)nextNode).setControl1(((CubicCurvePathElement)targetNode).getControl1().copy());
            } else if (nextNode.getPathType() == PATHTYPE.CLOSE) {
                // Before a close, a cubic back to the start anchor is inserted ahead of the close,
                // so the closing segment keeps that handle.
                JPPathElement startNode = parentAction.getElements().get(0);
                CubicCurvePathElement newCurve = new CubicCurvePathElement(((CubicCurvePathElement)targetNode).getControl1().copy(), startNode.getPoint().copy(), startNode.getPoint().copy());
                newCurve.setEndpointType(startNode.getEndpointType());
                parentAction.getElements().add(nextNodeIndex, newCurve);
            } else {
                CubicCurvePathElement newCurve = new CubicCurvePathElement(((CubicCurvePathElement)targetNode).getControl1().copy(), nextNode.getPoint().copy(), nextNode.getPoint().copy());
                newCurve.setEndpointType(nextNode.getEndpointType());
                parentAction.getElements().set(nextNodeIndex, newCurve);
            }
        } else {
            // If the next curve's second handle is away from its anchor, the curve starts at the previous node,
            // otherwise it becomes a line
            if (nextNode.getPathType() == PATHTYPE.CUBICCURVE) {
                // A next cubic whose second control lies within 5 units of its anchor has no
                // visible bend left once its first control would be moved, so it becomes a line.
                if (nextNode.getPoint().distance(((CubicCurvePathElement)nextNode).getControl2()) >= 5.0d) {
                    ((CubicCurvePathElement)nextNode).setControl1(previousNode.getPoint().copy());
                } else {
                    LinePathElement newLine = new LinePathElement(nextNode.getPoint().copy());
                    parentAction.getElements().set(nextNodeIndex, newLine);
                }
            }
        }

        if (operateOnPrevious) {
            // Removal is by element equality, so the targeted element object goes even though
            // indexes may have shifted above.
            parentAction.getElements().remove(targetNode);
            // Set element to null to mark that it has been removed
            if (nodes != null) {
                nodes.set(index, null);
            }
        }

        if (allowTransform) {
            // Remove the subpath when too few nodes are left
            if (parentAction.getElements().size() <= (com.synezo.evc.model.actions.path.PathUtils.isClosed(parentAction)
                    ? (com.synezo.evc.model.actions.path.PathUtils.hasSmoothClosing(parentAction) ? 2 : 3) : 1)) {
                if (nodes != null) {
                    int firstNodeIndex = com.synezo.evc.model.actions.path.PathUtils.toGlobalIndex(paths, paths.indexOf(parentAction), 0);
                    // Every remaining slot of the dropped subpath is nulled, so later removals in
                    // the same batch skip them.
                    for (int i = 0; i < parentAction.getElements().size(); ++i) {
                        nodes.set(firstNodeIndex + i, null);
                    }
                }

                paths.remove(parentAction);
            }

            // With no subpath left, the result is a single DeleteOperation instead of a bounds
            // change.
            if (paths.isEmpty()) {
                DeleteOperation openOp = new DeleteOperation(pathAction);
                return new ArrayList<Operation>(Arrays.asList(openOp));
            }
        }

        // The new rotated bounds are compared with the old ones, and the position moves by the
        // shift of their top-left. For example, an old x of 10 and a new x of 14 move the position
        // by +4 in x.
        Bounds newBounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(paths);
        com.synezo.evc.model.Point newRotationCenter = newBounds.getCenter();
        newBounds = newBounds.rotate(pathAction.getRotation() * Math.PI / 180, newRotationCenter);

        Point pos = new Point(newBounds.x - oldBounds.x, newBounds.y - oldBounds.y);
        com.synezo.evc.model.Point newPos = pathAction.getPosition().translate(pos.x, pos.y);
        PathBoundsOperation boundsChange = new PathBoundsOperation(pathAction, new Position(newPos), paths);

        // Marks the operation so that the path is refreshed when it is applied.
        boundsChange.setRefreshPath(true);

        return new ArrayList<Operation>(Arrays.asList(boundsChange));
    }

    /**
     * Places both node lists in absolute coordinates with their own action positions, then
     * compares the two anchors. A distance below 1 counts as nearby, which later triggers removal
     * of the duplicate node at the joint.
     */
    private static boolean isNearby(PathModel firstAction, List<Subpath> firstPaths, int firstIndex, PathModel secondAction, List<Subpath> secondPaths, int secondIndex) {
        List<Subpath> firstPositioned = positionPaths(firstPaths, firstAction);
        List<Subpath> secondPositioned = positionPaths(secondPaths, secondAction);

        JPPathElement element1 = com.synezo.evc.model.actions.path.PathUtils.getElementAt(firstPositioned, firstIndex);
        JPPathElement element2 = com.synezo.evc.model.actions.path.PathUtils.getElementAt(secondPositioned, secondIndex);

        // Check if they're closer than 1px
        double dist = element1.getPoint().distance(element2.getPoint());
        if (dist < 1.0d) {
            return true;
        }

        return false;
    }

    public static List<Operation> mergePaths(Pair<PathModel, Integer> firstTarget, Pair<PathModel, Integer> secondTarget) {

        List<Operation> result = new ArrayList<Operation>();

        PathModel firstAction = firstTarget.getFirst();
        PathModel secondAction = secondTarget.getFirst();
        boolean sameAction = firstAction.equals(secondAction);

        // Works on copies of both subpath lists, so the models change only through the returned
        // operations.
        List<Subpath> firstPaths = firstAction.getSubPaths().stream().map(path -> path.copy()).collect(Collectors.toList());
        List<Subpath> secondPaths = secondAction.getSubPaths().stream().map(path -> path.copy()).collect(Collectors.toList());

        int firstIndex = firstTarget.second;
        int secondIndex = secondTarget.second;

        // Computed before any join or delete, while both indices still point to the picked nodes.
        boolean nearby = isNearby(firstAction, firstPaths, firstIndex, secondAction, secondPaths, secondIndex);

        if (sameAction) {
            result.addAll(joinSubpaths(firstAction, firstPaths, firstIndex, secondIndex, nearby));
        } else {
            // Get the second path on its own
            int pathIndex = com.synezo.evc.model.actions.path.PathUtils.subpathIndexOfElement(secondPaths, secondIndex);
            Subpath secondPath = com.synezo.evc.model.actions.path.PathUtils.getSubpathAt(secondPaths, secondIndex).copy();
            // The copied subpath is moved into absolute coordinates using only its own bounds and
            // the second action's position.
            secondPath = positionPaths(new ArrayList<>(Arrays.asList(secondPath)), secondAction).get(0);
            int secondNodeIndex = com.synezo.evc.model.actions.path.PathUtils.getElementIndexInSubpath(secondPaths, secondIndex);

            // Remove the path from the second action, then join it to the first one
            result.addAll(deletePathSegment(secondAction, secondPaths, pathIndex));
            result.addAll(joinAcrossShapes(firstAction, firstPaths, firstIndex, secondAction, secondIndex, secondPath, secondNodeIndex, nearby));
        }

        return result;
    }

    /**
     * Joins two nodes inside one action. Picking both nodes in the same subpath closes it;
     * otherwise the second subpath is appended or prepended to the first and removed from the
     * list. The returned PathBoundsOperation carries the index of the joint node, or -1 after a
     * close.
     */
    private static List<Operation> joinSubpaths(PathModel action, List<Subpath> paths, int firstIndex, int secondIndex, boolean nearby) {
        Subpath firstPath = com.synezo.evc.model.actions.path.PathUtils.getSubpathAt(paths, firstIndex);
        Subpath secondPath = com.synezo.evc.model.actions.path.PathUtils.getSubpathAt(paths, secondIndex);

        // An empty subpath on either side yields no operations.
        if (secondPath.getElements().isEmpty() || firstPath.getElements().isEmpty()) {
            return Collections.emptyList();
        }

        int firstNodeIndex = com.synezo.evc.model.actions.path.PathUtils.getElementIndexInSubpath(paths, firstIndex);
        int secondNodeIndex = com.synezo.evc.model.actions.path.PathUtils.getElementIndexInSubpath(paths, secondIndex);

        int newTarget = -1;
        if (firstPath == secondPath) {
            firstPath = closeSubpath(firstPath, firstNodeIndex, secondNodeIndex);
        } else {
            // Combine segments
            int secondPathIndex = com.synezo.evc.model.actions.path.PathUtils.subpathIndexOfElement(paths, secondIndex);
            int pathIndex = joinPaths(firstPath, firstNodeIndex, secondPath, secondNodeIndex);
            paths.remove(secondPathIndex);

            // joinPaths returns a local index; it is turned into a global one after the second
            // subpath has been removed, so it matches the final list.
            newTarget = com.synezo.evc.model.actions.path.PathUtils.toGlobalIndex(paths, paths.indexOf(firstPath), pathIndex);
        }

        // Re-calculate offset
        Bounds bounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(action.getSubPaths());
        Bounds newBounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(paths);
        Point pos = new Point(newBounds.x - bounds.x, newBounds.y - bounds.y);
        com.synezo.evc.model.Point newPos = action.getPosition().translate(pos.x, pos.y);

        PathBoundsOperation boundsChange = new PathBoundsOperation(action, new Position(newPos), paths);
        boundsChange.setSegmentIndex(newTarget);
        if (nearby && firstPath != secondPath) {
            // Remove the duplicate node at the joint
            Operation anchor = removePathNodeImpl(action, paths, newTarget, null, false).get(0);

            return Arrays.asList(anchor, boundsChange);
        }
        return Arrays.asList(boundsChange);
    }

    /**
     * Closes one subpath. Without start or end handles only a close is appended. With a handle, a
     * cubic built from the handles, falling back to the anchors when a handle is missing, joins
     * the two picked ends before the close. Its endpoint is MIRRORED when a start handle exists
     * and STRAIGHT otherwise.
     */
    private static Subpath closeSubpath(Subpath path, int fromIndex, int toIndex) {
        // The first picked node lies after the second, so the closing cubic runs from it to the
        // first anchor and is appended at the end.
        if (fromIndex > toIndex) {
            JPPathElement lastNode = path.getElements().get(fromIndex);
            if (path.getEndHandle() != null || path.getStartHandle() != null) {
                JPPathElement firstNode = path.getElements().get(0);
                com.synezo.evc.model.Point control1 = path.getEndHandle() != null ? path.getEndHandle().copy() : lastNode.getPoint().copy();
                com.synezo.evc.model.Point control2 = path.getStartHandle() != null ? path.getStartHandle().copy() : firstNode.getPoint().copy();
                JPPathElement newPathElement = new CubicCurvePathElement(control1, control2, firstNode.getPoint().copy());

                newPathElement.setEndpointType(path.getStartHandle() != null ? JPPathElement.EndpointType.MIRRORED : JPPathElement.EndpointType.STRAIGHT);
                path.getElements().add(newPathElement);
            }
        } else if (path.getEndHandle() != null || path.getStartHandle() != null) {
            JPPathElement firstNode = path.getElements().get(0);
            JPPathElement lastNode = path.getElements().get(path.getElements().size() - 1);
            com.synezo.evc.model.Point control1 = path.getEndHandle() != null ? path.getEndHandle().copy() : lastNode.getPoint().copy();
            com.synezo.evc.model.Point control2 = path.getStartHandle() != null ? path.getStartHandle().copy() : firstNode.getPoint().copy();
            JPPathElement newPathElement = new CubicCurvePathElement(control1, control2, firstNode.getPoint().copy());
            // In this order the subpath is rebased to begin at its last anchor, and the inserted
            // curve at index 1 leads from there to the old start point.
            firstNode.setPoint(lastNode.getPoint().copy());
            firstNode.setEndpointType(lastNode.getEndpointType());
            newPathElement.setEndpointType(path.getStartHandle() != null ? JPPathElement.EndpointType.MIRRORED : JPPathElement.EndpointType.STRAIGHT);
            path.getElements().add(1, newPathElement);
        }

        path.getElements().add(new ClosePathElement());
        return path;
    }

    /**
     * Attaches otherPath to path at the picked end and returns the local index of the node at the
     * joint. The connector is a line when neither facing end has a handle and a cubic otherwise.
     * otherPath's element list is modified, losing its MOVE. For example, path [Move A, Line B]
     * with other [Move C, Line D] picked at its start becomes [Move A, Line B, Line C, Line D] and
     * returns 2.
     */
    private static int joinPaths(Subpath path, int nodeIndex, Subpath otherPath, int otherNodeIndex) {

        // Target was placed at the end of the subpath
        if (com.synezo.evc.model.actions.path.PathUtils.isOpenSubpathEnd(Arrays.asList(path), nodeIndex)) {

            // When the other path was picked at its open end, it is reversed so that the picked
            // node becomes its start and meets path's end.
            if (com.synezo.evc.model.actions.path.PathUtils.isOpenSubpathEnd(Arrays.asList(otherPath), otherNodeIndex)) {
                // Flip path so it fits better at placed position
                otherPath = reversePath(otherPath);
            }

            List<JPPathElement> otherNodes = otherPath.getElements();
            JPPathElement otherFirstNode = otherPath.getElements().get(0);

            JPPathElement newNode;
            if (path.getEndHandle() == null && otherPath.getStartHandle() == null) {
                newNode = new LinePathElement(otherFirstNode.getPoint());
            } else {
                JPPathElement lastNode = path.getElements().get(path.getElements().size() - 1);

                com.synezo.evc.model.Point control1 = path.getEndHandle() != null ? path.getEndHandle().copy() : lastNode.getPoint().copy();
                com.synezo.evc.model.Point control2 = otherPath.getStartHandle() != null ? otherPath.getStartHandle().copy() : otherFirstNode.getPoint().copy();
                newNode = new CubicCurvePathElement(control1, control2, otherFirstNode.getPoint().copy());
                newNode.setEndpointType(otherPath.getStartHandle() != null ? JPPathElement.EndpointType.MIRRORED : JPPathElement.EndpointType.STRAIGHT);
            }

            int newTarget = path.getElements().size();
            path.addElement(newNode);
            // The other path's MOVE is dropped; the connector already ends at its anchor.
            otherNodes.remove(0);

            path.getElements().addAll(otherNodes);
            // Path now ends where otherPath ended, so it inherits that end handle.
            path.setEndHandle(otherPath.getEndHandle() != null ? otherPath.getEndHandle().copy() : null);

            return newTarget;
        }

        // Path was picked at its start, so otherPath goes in front. It is reversed when its own
        // start was picked, so that its end meets path's start.
        if (com.synezo.evc.model.actions.path.PathUtils.isMoveStart(Arrays.asList(otherPath), otherNodeIndex)) {
            // Flip path so it fits better at placed position
            otherPath = reversePath(otherPath);
        }

        List<JPPathElement> otherNodes = otherPath.getElements();
        JPPathElement firstNode = path.getElements().get(0);

        // Path's MOVE is replaced by otherPath's elements, whose own MOVE becomes the new start.
        path.getElements().remove(0);
        path.getElements().addAll(0, otherNodes);

        JPPathElement newNode;
        if (otherPath.getEndHandle() == null && path.getStartHandle() == null) {
            newNode = new LinePathElement(firstNode.getPoint());
        } else {
            JPPathElement lastNode = otherPath.getElements().get(otherPath.getElements().size() - 1);
            com.synezo.evc.model.Point control1 = otherPath.getEndHandle() != null ? otherPath.getEndHandle().copy() : lastNode.getPoint().copy();
            com.synezo.evc.model.Point control2 = path.getStartHandle() != null ? path.getStartHandle().copy() : firstNode.getPoint().copy();
            newNode = new CubicCurvePathElement(control1, control2, firstNode.getPoint().copy());
            newNode.setEndpointType(path.getStartHandle() != null ? JPPathElement.EndpointType.MIRRORED : JPPathElement.EndpointType.STRAIGHT);
        }

        path.getElements().add(otherNodes.size(), newNode);
        // The connector sits right after otherPath's nodes, so the returned index is otherPath's
        // last node, the one facing path's old start.
        int offset = path.getElements().indexOf(newNode) - 1;
        path.setStartHandle(otherPath.getStartHandle() != null ? otherPath.getStartHandle().copy() : null);

        return offset;
    }

    /**
     * Joins a subpath from another action into this one. Both sides are brought into absolute,
     * unrotated coordinates, the join happens there, and the result becomes this action's new
     * subpaths with rotation 0. The returned PathBoundsOperation carries the index of the joint
     * node.
     */
    private static List<Operation> joinAcrossShapes(PathModel action, List<Subpath> paths, int index, PathModel otherAction, int otherIndex, Subpath otherPath, int otherNodeIndex, boolean nearby) {
        List<Subpath> positioned = positionPaths(paths, action);
        Subpath path = com.synezo.evc.model.actions.path.PathUtils.getSubpathAt(positioned, index);

        if (otherPath.getElements().isEmpty() || path.getElements().isEmpty()) {
            return Collections.emptyList();
        }

        Bounds otherBounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(positionPaths(otherAction.getSubPaths(), otherAction));

        // Transform the other path so that it accounts for no rotation
        if (!otherAction.equals(action) && otherAction.getRotation() != 0.0d) {
            List<Subpath> rotated = new ArrayList(Arrays.asList(otherPath));
            rotated = transformPaths(rotated, new Rotate(otherAction.getRotation(), otherBounds.getCenter().x, otherBounds.getCenter().y));
            otherPath = rotated.get(0);
            otherBounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(Arrays.asList(otherPath));
        }

        if (action.getRotation() != 0.0d) {
            Bounds positionedBounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(positioned);
            // Rotation is baked into this action's geometry as well; the ANGLE setting is then set
            // to 0 so it is not applied twice.
            positioned = transformPaths(positioned, new Rotate(action.getRotation(), positionedBounds.getCenter().x, positionedBounds.getCenter().y));
        }

        int nodeIndex = com.synezo.evc.model.actions.path.PathUtils.getElementIndexInSubpath(positioned, index);
        // transformPaths returns new subpaths, so the target subpath and its local index are
        // looked up again in the rotated list.
        path = com.synezo.evc.model.actions.path.PathUtils.getSubpathAt(positioned, index);


        int newTarget = joinPaths(path, nodeIndex, otherPath, otherNodeIndex);
        newTarget = com.synezo.evc.model.actions.path.PathUtils.toGlobalIndex(positioned, positioned.indexOf(path), newTarget);

        // Since the geometry is absolute, the new position is the top-left of the joined bounds.
        PathBoundsOperation boundsChange = new PathBoundsOperation(action, new Position(centerOffset(action.getSubPathShapes(), positioned, otherBounds, action)), positioned);
        boundsChange.setSegmentIndex(newTarget);
        boundsChange.getSettings().setValue(ParameterKeyType.ANGLE.name(), 0.0d);

        if (!nearby) {
            return Arrays.asList(boundsChange);
        }

        // Remove the duplicate node at the joint
        Operation anchor = removePathNodeImpl(action, positioned, newTarget, null, false).get(0);
        return Arrays.asList(anchor, boundsChange);
    }

    /**
     * Removes one subpath, in absolute coordinates. If no node is left the action gets an
     * DeleteOperation instead.
     */
    private static List<Operation> deletePathSegment(PathModel action, List<Subpath> paths, int pathIndex) {
        // positionPaths returns a new list, so removing from it leaves the caller's list intact.
        List<Subpath> positioned = positionPaths(paths, action);
        positioned.remove(pathIndex);

        if (com.synezo.evc.model.actions.path.PathUtils.countElements(positioned) == 0) {
            DeleteOperation openOp = new DeleteOperation(action);
            return Arrays.asList(openOp);
        }

        return Arrays.asList(new PathBoundsOperation(action, new Position(centerOffset(action.getSubPaths(), positioned, null, action)), positioned));
    }

    /**
     * Returns the top-left of newPaths' bounds, derived from their centre minus half their size.
     * The other arguments are not read.
     */
    private static com.synezo.evc.model.Point centerOffset(List<Subpath> original, List<Subpath> newPaths, Bounds newBounds, PathModel action) {
        Bounds bounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(newPaths);
        Size newSize = bounds.getSize().copy();
        com.synezo.evc.model.Point newCenter = bounds.getCenter();

        return new com.synezo.evc.model.Point(newCenter.x - newSize.width / 2, newCenter.y - newSize.height / 2);
    }

    /**
     * Moves one anchor in one of two modes. With inverseRotatedPosition null, the absolute
     * position is turned into path-local coordinates as newPosition + bounds origin - action
     * position. For example, (120,80) + (10,10) - (100,50) = (30,40). Otherwise the anchor is
     * shifted by that delta. lockMode.first and lockMode.second allow x and y to change in the
     * absolute mode only.
     */
    private static void moveNodeAnchor(JPPathElement anchor, Bounds newBounds, com.synezo.evc.model.Point inverseRotatedOffset,
                                       com.synezo.evc.model.Point newPosition, com.synezo.evc.model.Point inverseRotatedPosition, Pair<Boolean, Boolean> lockMode) {


        if (inverseRotatedPosition == null) {
            // Adapt the absolute position according to the rotated position
            com.synezo.evc.model.Point prevPos = anchor.getPoint();
            com.synezo.evc.model.Point newPos = new com.synezo.evc.model.Point(newPosition.x + newBounds.x - inverseRotatedOffset.x,
                    newPosition.y + newBounds.y - inverseRotatedOffset.y);

            if (!lockMode.first) {
                newPos.x = prevPos.x;
            }

            if (!lockMode.second) {
                newPos.y = prevPos.y;
            }

            anchor.setPoint(newPos);
        } else {
            // Apply the relative movement according to the inverse rotation
            anchor.setPoint(anchor.getPoint().copy().translate(inverseRotatedPosition));
        }
    }

    /**
     * Moves the nodes at targetIndices either to an absolute screen position
     * (inverseRotatedPosition null) or by a relative delta, and returns the resulting
     * PathBoundsOperation.
     */
    public static Operation moveNodes(PathModel action, List<Integer> targetIndices, com.synezo.evc.model.Point inverseRotatedPosition,
                                      com.synezo.evc.model.Point newPosition,
                                      Pair<Boolean, Boolean> lockMode) {
        List<Subpath> paths = action.getSubPathShapes();
        Bounds oldBounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(action.getSubPaths());
        com.synezo.evc.model.Point offset = action.getPosition();

        // Only the relative delta is rotated back into the unrotated path frame; absolute targets
        // are left as given.
        if (action.getRotation() != 0.0d && inverseRotatedPosition != null) {
            // Undo the rotation of the action on the movement
            inverseRotatedPosition = inverseRotatedPosition.rotate(-action.getRotation() * Math.PI / 180, new com.synezo.evc.model.Point(0, 0));
        }

        // Records anchor indices already handled, so an index met again later in the loop is
        // skipped instead of being moved twice.
        List<Integer> edited = new ArrayList<Integer>();
        int nodeCount = com.synezo.evc.model.actions.path.PathUtils.countElements(paths);

        for (int i : targetIndices) {
            // Indices beyond the total node count are ignored.
            if (i >= nodeCount) {
                continue;
            }

            if (edited.contains(i)) {
                continue;
            }

            Subpath parentAction = com.synezo.evc.model.actions.path.PathUtils.getSubpathAt(paths, i);
            JPPathElement targetNode = com.synezo.evc.model.actions.path.PathUtils.getElementAt(paths, i);

            // The node's anchor index is resolved by the model-side getAnchorIndex, and the
            // element after that anchor is the one whose outgoing control must follow the node.
            int anchorNodeIndex = com.synezo.evc.model.actions.path.PathUtils.getAnchorIndex(paths, i);
            edited.add(anchorNodeIndex);

            JPPathElement anchorNode = com.synezo.evc.model.actions.path.PathUtils.getNextElement(paths, anchorNodeIndex);
            int positionInPath = com.synezo.evc.model.actions.path.PathUtils.getElementIndexInSubpath(paths, anchorNodeIndex);

            // In a closed subpath the start node and the last node before the close move together
            if (com.synezo.evc.model.actions.path.PathUtils.isClosed(parentAction)
                    && !com.synezo.evc.model.actions.path.PathUtils.hasSmoothClosing(parentAction)) {
                // The partner of the start node is the last anchor before the close, and the
                // reverse holds too, so the shared corner stays joined.
                if (positionInPath == 0) {
                    JPPathElement nodeToMove = parentAction.getElements().get(parentAction.getElements().size() - 2);
                    moveNodeAnchor(nodeToMove, oldBounds, offset, newPosition, inverseRotatedPosition, lockMode);
                } else if (positionInPath == parentAction.getElements().size() - 2) {
                    JPPathElement nodeToMove = parentAction.getElements().get(0);
                    moveNodeAnchor(nodeToMove, oldBounds, offset, newPosition, inverseRotatedPosition, lockMode);
                }
            }

            // Track how far the node moved
            com.synezo.evc.model.Point prevPos = targetNode.getPoint().copy();
            moveNodeAnchor(targetNode, oldBounds, offset, newPosition, inverseRotatedPosition, lockMode);
            com.synezo.evc.model.Point newPos = targetNode.getPoint();
            // The anchor's movement is applied to the neighbouring controls below, so curve
            // handles keep their offset from the node.
            com.synezo.evc.model.Point diff = new com.synezo.evc.model.Point(newPos.x - prevPos.x, newPos.y - prevPos.y);

            if (com.synezo.evc.model.actions.path.PathUtils.isMoveStart(paths, i)) {
                // Move the start control along with the node
                if (parentAction.getStartHandle() != null) {
                    com.synezo.evc.model.Point wrandleg1 = parentAction.getStartHandle().copy().translate(diff);
                    parentAction.setStartHandle(wrandleg1);
                }
            } else if (targetNode.getPathType() == PATHTYPE.CUBICCURVE) {
                // Move the node's incoming control along with it
                ((CubicCurvePathElement)targetNode).setControl2(((CubicCurvePathElement)targetNode).getControl2().translate(diff));
            }

            if (com.synezo.evc.model.actions.path.PathUtils.isOpenSubpathEnd(paths, i)) {
                // Move the end control along with the node
                if (parentAction.getEndHandle() != null) {
                    com.synezo.evc.model.Point wrandleg2 = parentAction.getEndHandle().copy().translate(diff);
                    parentAction.setEndHandle(wrandleg2);
                }
            } else {
                if (anchorNode.getPathType() == PATHTYPE.CUBICCURVE) {
                    // Move the next node's outgoing control along with the node
                    ((CubicCurvePathElement)anchorNode).setControl1(((CubicCurvePathElement)anchorNode).getControl1().translate(diff));
                }
            }

        }

        // The new position keeps the path visually in place. Old centre = position + half the old
        // size; the centre shift is rotated into the action's frame; then half the new size is
        // subtracted. For example, with no rotation, position (100,100), old bounds 40x20 and new
        // bounds 50x20 whose centre moved +5 in x: (100+20+5-25, 100+10+0-10) = (100,100).
        Bounds newBounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(paths);
        com.synezo.evc.model.Point finalPosition = action.getPosition().translate(oldBounds.width / 2.0d, oldBounds.height / 2.0d);
        com.synezo.evc.model.Point dXY = new com.synezo.evc.model.Point(newBounds.getCenter().x - oldBounds.getCenter().x, newBounds.getCenter().y - oldBounds.getCenter().y);

        if (action.getRotation() != 0.0d) {
            dXY = dXY.rotate(action.getRotation() * Math.PI / 180, new com.synezo.evc.model.Point(0, 0));
        }

        finalPosition = finalPosition.translate(dXY);
        finalPosition = finalPosition.translate(-newBounds.width / 2.0d, -newBounds.height / 2.0d);

        return new PathBoundsOperation(action, new Position(finalPosition), paths);
    }

    /**
     * Sets the size of the path action to the bounds of its paths.
     */
    public static void fitBoundsToPath(PathModel action) {
        // Only the size is set; the position stays as it is. The bounds come from copies of the
        // subpaths.
        Bounds bounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(action.getSubPaths().stream().map(path -> path.copy()).collect(Collectors.toList()));
        action.setSize(bounds.width, bounds.height);
    }

    /** Get a new copy of each path element from the original list. */
    public static List<PathElement> copyPathElements(List<PathElement> original) {
        List<PathElement> clone = new ArrayList<>();
        // Only the geometry is copied; unknown PathElement subclasses are skipped, and the
        // absolute flag is not carried over, so each copy keeps the JavaFX default.
        for (PathElement elt : original) {
            if (elt instanceof ArcTo) {
                ArcTo arcTo = (ArcTo)elt;

                clone.add(new ArcTo(arcTo.getRadiusX(), arcTo.getRadiusY(), arcTo.getXAxisRotation(), arcTo.getX(), arcTo.getY(), arcTo.isLargeArcFlag(), arcTo.isSweepFlag()));
            } else if (elt instanceof ClosePath) {
                clone.add(new ClosePath());
            } else if (elt instanceof CubicCurveTo) {
                CubicCurveTo cubicCurveTo = (CubicCurveTo)elt;

                clone.add(new CubicCurveTo(cubicCurveTo.getControlX1(), cubicCurveTo.getControlY1(), cubicCurveTo.getControlX2(), cubicCurveTo.getControlY2(), cubicCurveTo.getX(), cubicCurveTo.getY()));
            } else if (elt instanceof QuadCurveTo) {
                QuadCurveTo quadCurveTo = (QuadCurveTo)elt;

                clone.add(new QuadCurveTo(quadCurveTo.getControlX(), quadCurveTo.getControlY(), quadCurveTo.getX(), quadCurveTo.getY()));
            } else if (elt instanceof LineTo) {
                LineTo lineTo = (LineTo)elt;

                clone.add(new LineTo(lineTo.getX(), lineTo.getY()));
            } else if (elt instanceof VLineTo) {
                VLineTo vLineTo = (VLineTo)elt;

                clone.add(new VLineTo(vLineTo.getY()));
            } else if (elt instanceof HLineTo) {
                HLineTo hLineTo = (HLineTo)elt;

                clone.add(new HLineTo(hLineTo.getX()));
            } else if (elt instanceof MoveTo) {
                MoveTo moveTo = (MoveTo)elt;

                clone.add(new MoveTo(moveTo.getX(), moveTo.getY()));
            }
        }
        return clone;
    }

}

/*
 * Converts PathModel shapes into SVG path elements and path data strings. buildPath shifts each
 * segment by the pinned position minus the previous position, serialises the segments with
 * pathToString and segmentToString, and grows the shared SvgContext bounds by the shifted path
 * bounds. It then hands the element to SvgExporter.createShapeGroup. buildShapePath runs buildPath
 * inside a temporary defs parent, detaches the path and sets fill, stroke and rotation. When the
 * border is hidden or zero wide, buildShapePath sends buildPath's bounds into a fresh context and
 * grows the caller's bounds from the sub path bounds. computeBounds walks a component tree to find
 * the offset between path corners and previous positions.
 */
package com.synezo.evc.model.actions.svg;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.actions.path.ArcPathElement;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.CubicCurvePathElement;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.QuadCurvePathElement;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Contains method to convert PathModel to SVG representation.
 */
public class PathSvgWriter {

    /**
     * Converts given PathModel into object of type Element, forming the path.
     * @param input PathModel.
     * @param i Context.
     * @param parent Parent element.
     * @param ns Namespace.
     * @return Element element.
     */
    public static Element buildPath(PathModel input, SvgExporter.SvgContext i, Element parent, Namespace ns) {
        Element result = new Element(SvgNames.pathElement);

        String id = SvgExporter.buildId(input);

        result.setAttribute(SvgNames.ID, id);
        result.setNamespace(parent.getNamespace());

        // Actual position of object on the canvas
        Point currentPosA = input.getPinnedPosition();
        // Path bounds before pinning
        Bounds pathBoundsA = input.getPathBounds();
        // previous position of object, used to translate points of the path and find packaging coordinates
        Point previousPosA = input.getPreviousPosition();

        // The context bounds are the running union of every exported shape's packaging; a null
        // context skips this step. Example: previous (5, 5), pinned (15, 25) and path bounds (5,
        // 5, 20, 10) give packaging (15, 25, 20, 10).
        if (i != null) {
            Bounds packaging = new Bounds(-previousPosA.x + pathBoundsA.x + currentPosA.x, -previousPosA.y + pathBoundsA.y + currentPosA.y, pathBoundsA.width, pathBoundsA.height);
            if (i.bounds == null) {
                i.bounds = packaging.copy();
            } else {
                i.bounds = i.bounds.union(packaging);
            }
        }

        // Points are shifted by pinned minus previous position, the same shift used for the
        // packaging above, so the path data and the bounds agree.
        String d = PathSvgWriter.pathToString(PathSvgWriter.transformSegments(new Point(-previousPosA.x + currentPosA.x, -previousPosA.y + currentPosA.y), input));

        result.setAttribute(SvgNames.dAttr, d);

        // buildShapePath relies on this by reading the path back as the parent's first child.
        parent.getChildren().add(result);

        return SvgExporter.createShapeGroup(result, null, input, id, parent, ns, i);
    }

    /**
     * Converts path segments into string data, containing their type and coordinates in format accepted by SVG.
     *
     * @param input List of path segments
     * @return Generated string.
     */
    public static String pathToString(List<JPPathElement> input) {
        // Each segment is appended followed by a space, so a non-empty result ends with a trailing
        // space; an empty list gives an empty string.
        String result = "";

        // Holds curves already covered by a rounded corner, so they are not written a second time.
        Set<JPPathElement> toSkip = new HashSet<>();

        for (int i = 0; i < input.size(); i++) {
            JPPathElement elA = input.get(i);
            if (toSkip.contains(elA)) {
                continue;
            }
            // When a corner needs rounding, roundCorner's segments are written in place of the
            // current one; an empty answer falls back to the plain segment.
            if (PathUtils.needsRounding(input, i)) {
                List<JPPathElement> rounded = PathUtils.roundCorner(input, i);
                if (rounded.isEmpty()) {
                    result = result.concat(segmentToString(elA)) + " ";
                } else {
                    // A cubic curve right after the rounded corner is taken as covered by the
                    // rounded output and is skipped when the loop reaches it.
                    if (i+1 < input.size() && input.get(i+1) instanceof CubicCurvePathElement) {
                        toSkip.add(input.get(i+1));
                    }
                    for (JPPathElement element : rounded) {
                        result = result.concat(segmentToString(element)) + " ";
                    }
                }
            } else {
                result = result.concat(segmentToString(elA)) + " ";
            }
        }

        return result;
    }

    /**
     * Builds the path element of the given shape, with its fill, stroke and rotation set.
     */

    public static Element buildShapePath(PathModel input, SvgExporter.SvgContext i, Namespace ns) {
        // A temporary defs element serves as parent for buildPath so the generated path can be
        // taken back out afterwards.
        Element parent = new Element(SvgNames.defsElement);
        SvgExporter.SvgContext tempContext;

        BorderStyle borderA = input.getStyle().getBorderStyle();
        // A hidden or zero-width border sends buildPath's bounds into a fresh context that is then
        // dropped, so the path bounds don't reach the caller's context; a null context with a
        // visible border passes null on and no bounds are recorded.
        if (borderA.isHidden() || borderA.getBorderWidth() == 0) {
            tempContext = new SvgExporter.SvgContext();
        } else {
            tempContext = i;
        }

        PathSvgWriter.buildPath(input, tempContext, parent, ns);

        // Bounds are measured on copies of the sub paths.
        List<Subpath> notRotated = input.getSubPaths().stream().map(jpPathModel -> jpPathModel.copy()).collect(Collectors.toList());
        Bounds shapeBounds = PathUtils.getSubpathBounds(notRotated);

        // Actual position of object on canvas
        Point currentPosA = input.getPinnedPosition();
        // previous position of object, used to translate points of the path and find packaging coordinates
        Point previousPosA = input.getPreviousPosition();

        // Without a visible border the packaging comes from the sub path bounds
        if (i != null && tempContext != i) {
            Bounds packaging = new Bounds(-previousPosA.x + shapeBounds.x + currentPosA.x, -previousPosA.y + shapeBounds.y + currentPosA.y, shapeBounds.width, shapeBounds.height);
            if (i.bounds == null) {
                i.bounds = packaging.copy();
            } else {
                i.bounds = i.bounds.union(packaging);
            }
        }

        // The path built above is the first child; it is detached by name so it can be returned
        // with the caller's namespace.
        Element result = parent.getChildren().get(0);
        parent.removeChild(result.getName());
        result.setNamespace(ns);

        // Fill defaults to none and becomes black only for a visible, non-transparent background
        // or one with a background image.
        result.setAttribute(SvgNames.fillAttr, "none");

        BackgroundStyle bgStyle = input.getStyle().getBackgroundStyle();
        if (bgStyle != null) {
            boolean fill = bgStyle.isVisible() && !bgStyle.isTransparent();
            boolean stroke = bgStyle.hasBackgroundImage();
            if (fill || stroke) {
                result.setAttribute(SvgNames.fillAttr, "black");
            }
        }

        // Stroke and rotation are applied to the detached element that is returned.
        SvgExporter.applyStroke(result, input);
        SvgExporter.applyRotation(result, input);

        return result;
    }

    private static String formatPoint(Point input) {
        return input.x + " " + input.y;
    }

    /**
     * Generates point data from the path segment in the string form accepted by SVG standard.
     * @param i JPPathElement that contains info about path segment.
     * @return Generated string.
     */
    public static String segmentToString(JPPathElement i) {
        String result = "";

        // Each case writes its command letter followed directly by coordinates from formatPoint;
        // ARC writes both radii, the angle, two flags and the end point. A type with no case gives
        // an empty string.
        switch (i.getPathType()) {
            case CLOSE:
                result = result.concat("Z");
                break;
            case MOVE:
                MovePathElement cast = (MovePathElement) i;

                result = result.concat("M" + formatPoint(cast.getPoint()));
                break;
            case LINE:
                LinePathElement cast1 = (LinePathElement) i;

                result = result.concat("L" + formatPoint(cast1.getPoint()));
                break;
            case ARC:
                ArcPathElement cast2 = (ArcPathElement) i;

                result = result.concat("A" + cast2.getRadii().width + " " + cast2.getRadii().height +
                    " " + cast2.getAngle() + " " + (cast2.isClockwise() ? "1" : "0") + " " + (cast2.isLargeArc() ? "1" : "0") + " " + formatPoint(cast2.getPoint()));
                break;
            case CUBICCURVE:
                CubicCurvePathElement cast3 = (CubicCurvePathElement) i;

                result = result.concat("C" + formatPoint(cast3.getControl1()) + " " + formatPoint(cast3.getControl2()) + " " +
                    formatPoint(cast3.getPoint()));
                break;
            case QUADCURVE:
                QuadCurvePathElement cast4 = (QuadCurvePathElement) i;

                result = result.concat("Q" + formatPoint(cast4.getControl()) + " " + formatPoint(cast4.getPoint()));
                break;
        }
        return result;
    }

    /**
     * Translates a list of points using specified coordinates.
     * @param contextOffset Point containing offsets.
     * @param pathModel Object to which path belongs.
     * @return Translated list.
     */
    private static List<JPPathElement> transformSegments(Point contextOffset, PathModel pathModel) {
        List<JPPathElement> result = new ArrayList<>();

        // Sub paths are flattened into one segment list before shifting.
        List<JPPathElement> semented = PathUtils.flattenElements(pathModel.getSubPaths());

        for (JPPathElement element : semented) {
            JPPathElement toAdd = null;
            switch (element.getPathType()) {
                // Arc segments are kept as they are and close segments carry no coordinates, so
                // only move, line and curve points are shifted into new elements.
                case ARC:
                    toAdd = element;
                    break;
                case CLOSE:
                    toAdd = new ClosePathElement();
                    break;
                case CUBICCURVE:
                    CubicCurvePathElement cast1 = (CubicCurvePathElement) element;

                    Point point = cast1.getPoint().copy().translate(contextOffset);
                    Point control1 = cast1.getControl1().copy().translate(contextOffset);
                    Point control2 = cast1.getControl2().copy().translate(contextOffset);

                    toAdd = new CubicCurvePathElement(control1, control2, point);
                    break;
                case QUADCURVE:
                    QuadCurvePathElement cast2 = (QuadCurvePathElement) element;

                    point = cast2.getPoint().copy().translate(contextOffset);
                    control1 = cast2.getControl().copy().translate(contextOffset);

                    toAdd = new QuadCurvePathElement(control1, point);
                    break;
                case MOVE:
                    MovePathElement cast3 = (MovePathElement) element;

                    point = cast3.getPoint().copy().translate(contextOffset);

                    toAdd = new MovePathElement(point);
                    break;
                case LINE:
                    LinePathElement cast4 = (LinePathElement) element;

                    point = cast4.getPoint().copy().translate(contextOffset);

                    toAdd = new LinePathElement(point);
                    break;
            }

            // Each new segment takes the source segment's length; a type with no case leaves toAdd
            // null and is dropped.
            if (toAdd != null) {
                toAdd.setLength(element.getLength());
                result.add(toAdd);
            }
        }

        return result;
    }

    /**
     * Walks the paths under the given component and returns the offset between the smallest
     * path bounds corner and the smallest previous position, or (0, 0) when there are no paths.
     */
    public static Point computeBounds(NamedComponent shapes) {
        // min collects the smallest previous position per axis and max the smallest path-bounds
        // top-left corner per axis.
        Point min = null;
        Point max = null;

        LinkedList<ActionComponent> queue = new LinkedList<>();
        // pop takes from the head and add appends to the tail, so the tree is walked breadth
        // first; the argument must also be an ActionComponent or the cast throws.
        queue.add((ActionComponent) shapes);

        while (!queue.isEmpty()) {
            ActionComponent current = queue.pop();
            if (current instanceof PathModel) {
                PathModel cast = (PathModel) current;

                if (min == null) {
                    min = cast.getPreviousPosition().copy();
                } else {
                    min.x = min.x > cast.getPreviousPosition().x ? cast.getPreviousPosition().x : min.x;
                    min.y = min.y > cast.getPreviousPosition().y ? cast.getPreviousPosition().y : min.y;
                }

                if (max == null) {
                    max = cast.getPathBounds().getTopLeft().copy();
                } else {
                    Point topLeftPoint = cast.getPathBounds().getTopLeft();
                    max.x = max.x > topLeftPoint.x ? topLeftPoint.x : max.x;
                    max.y = max.y > topLeftPoint.y ? topLeftPoint.y : max.y;
                }
            } else if (current instanceof ClippingMask) {
                // A clipping mask contributes the component of its start point; component types
                // other than paths, masks and groups are ignored.
                queue.add(((ClippingMask) current).getStartPoint().getComponent());
            } else if (current instanceof GroupContainer) {
                queue.addAll(((GroupContainer) current).getChildren());
            }
        }

        // Example: paths with previous positions (10, 10) and (4, 20) and top-left corners (12,
        // 15) and (6, 30) give min (4, 10), max (6, 15) and result (2, 5).
        if (min == null || max == null) {
            return new Point(0, 0);
        } else {
            return new Point(max.x - min.x, max.y - min.y);
        }
    }
}

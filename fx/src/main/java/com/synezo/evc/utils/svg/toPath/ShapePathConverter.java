/*
 * Builds closed, single-subpath PathModels for triangles, callouts and rounded rectangles from
 * their vertex lists or sizes. Each method fills one Subpath with a move, then lines or arcs, then
 * a close element, and hands it to the PathModel in a one-item list; no style or position is
 * copied from the widget here.
 */
package com.synezo.evc.utils.svg.toPath;

import com.synezo.evc.model.actions.Callout;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.Coordinate;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.ArcPathElement;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.util.datamanage.VertexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds shape conversions to the text conversion it inherits.
 */
public class ShapePathConverter extends TextPathConverter {

    /**
     * Uses only the first three computed vertices; a list with fewer than three makes List.get
     * throw IndexOutOfBoundsException.
     */
    public CanvasComponentModel convertTriangle(TriangleModel polygon) {
        PathModel path = new PathModel();
        List<Coordinate> points = VertexUtils.computeVertices(polygon);
        Subpath pathSegment = new Subpath();

        pathSegment.addElement(new MovePathElement(new Position(points.get(0).x, points.get(0).y)));
        pathSegment.addElement(new LinePathElement(new Position(points.get(1).x, points.get(1).y)));
        pathSegment.addElement(new LinePathElement(new Position(points.get(2).x, points.get(2).y)));
        pathSegment.addElement(new ClosePathElement());

        List<Subpath> pathSegments = new ArrayList<Subpath>();
        pathSegments.add(pathSegment);
        path.setSubPaths(pathSegments, true);

        return path;
    }

    /**
     * Reads exactly seven callout vertices, indices 0 to 6, and the close element joins the last
     * one back to the first.
     */
    public CanvasComponentModel convertCallout(Callout callout) {
        PathModel path = new PathModel();
        List<Point> points = callout.getVertices();
        Subpath pathSegment = new Subpath();

        pathSegment.addElement(new MovePathElement(new Position(points.get(0).x, points.get(0).y)));
        pathSegment.addElement(new LinePathElement(new Position(points.get(1).x, points.get(1).y)));
        pathSegment.addElement(new LinePathElement(new Position(points.get(2).x, points.get(2).y)));
        pathSegment.addElement(new LinePathElement(new Position(points.get(3).x, points.get(3).y)));
        pathSegment.addElement(new LinePathElement(new Position(points.get(4).x, points.get(4).y)));
        pathSegment.addElement(new LinePathElement(new Position(points.get(5).x, points.get(5).y)));
        pathSegment.addElement(new LinePathElement(new Position(points.get(6).x, points.get(6).y)));
        pathSegment.addElement(new ClosePathElement());

        List<Subpath> pathSegments = new ArrayList<Subpath>();
        pathSegments.add(pathSegment);
        path.setSubPaths(pathSegments, true);

        return path;
    }

    /**
     * The outline is an ellipse built from two half-arcs, with radii of half the size less half
     * the border width.
     */
    public CanvasComponentModel convertRoundedRect(RectangleModel button) {
        PathModel path = new PathModel();

        // The border width serves as the inset, and a hidden border makes the inset 0.
        double radius = button.getStyle().getBorder().isHidden() ? 0 : button.getStyle().getBorder().getWidth();
        Size size = button.getSize();
        double internalWidth = size.width - radius * 2;
        double internalHeight = size.height - radius * 2;
        // With a size of 100x60 and a border of 4, the internal size is 92x52 and the arc radii
        // are 48x28.
        Size corner = new Size((size.width - radius) / 2, (size.height - radius) / 2);

        // With the numbers above the start point is (44,52) and the first arc ends at (140,52),
        // the opposite end of the horizontal axis, so the ellipse is centered at (92,52).
        Position point4 = new Position(internalWidth - corner.width, internalHeight);

        Subpath pathSegment = new Subpath();

        // two arcs between opposite points close a full ellipse
        pathSegment.addElement(new MovePathElement(point4));
        pathSegment.addElement(new ArcPathElement(new Position(internalWidth + corner.width, internalHeight), corner, 0, false, true));
        // The closing arc is given a copy of point4 rather than the same Position instance that
        // the move element holds.
        pathSegment.addElement(new ArcPathElement(point4.copy(), corner, 0, false, true));
        pathSegment.addElement(new ClosePathElement());

        List<Subpath> pathSegments = new ArrayList<Subpath>();
        pathSegments.add(pathSegment);
        path.setSubPaths(pathSegments, true);

        return path;
    }
}

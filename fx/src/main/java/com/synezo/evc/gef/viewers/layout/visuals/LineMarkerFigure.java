/*
 * Draws an arrow marker for a line end as a single filled Path child, pointing left or right as
 * set in the constructor. drawMarker clears the children, gets the length from getMarkerLength,
 * and builds a classic, block or open path. Other types get an empty path. It then paints the
 * path's stroke and fill and returns the marker size. getMarkerExtent gives the horizontal room a
 * marker needs; the open path uses it to mirror its points for the right-pointing direction.
 * applyPaint repaints the existing paths, and getPath returns the current one.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.model.actions.LineMarkerType;

import java.util.Iterator;

import javafx.geometry.HorizontalDirection;
import javafx.scene.Node;
import javafx.scene.layout.Region;
import javafx.scene.paint.Paint;
import javafx.scene.shape.ArcTo;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

import org.eclipse.gef.geometry.planar.Point;

public class LineMarkerFigure extends Region {

    private HorizontalDirection direction;

    /**
     * Block and classic markers are 3r long, open markers 3.8r, and any other type 0. For r=4,
     * that is 12 for block and classic and about 15.2 for open.
     */
    public double getMarkerLength(double r, LineMarkerType type) {
        double length = 0;

        if (type.equals(LineMarkerType.BLOCK) || type.equals(LineMarkerType.CLASSIC)) {
            length = (r + 2 * r);
        } else if (type.equals(LineMarkerType.OPEN)) {
            length = r * 3.8f;
        }

        return length;
    }

    public LineMarkerFigure(HorizontalDirection direction) {
        this.direction = direction;
    }

    /**
     * Only Path children are repainted; both stroke and fill take the paint.
     */
    public void applyPaint(Paint paint) {
        Iterator<Node> it = getChildren().iterator();

        while (it.hasNext()) {
            Node child = it.next();
            if (child instanceof Path) {
                ((Path) child).setStroke(paint);
                ((Path) child).setFill(paint);
            }
        }
    }

    public double drawMarker(double r, LineMarkerType type, Paint paint) {
        // Clearing first leaves exactly one child, so getPath always returns the latest marker.
        getChildren().clear();

        double length = getMarkerLength(r, type);

        Path p;

        if (type.equals(LineMarkerType.CLASSIC)) {
            p = buildClassicPath(r, length);
        } else if (type.equals(LineMarkerType.BLOCK)) {
            p = buildBlockPath(r, length);
        } else if (type.equals(LineMarkerType.OPEN)) {
            p = buildOpenPath(r, length);
        } else {
            // Any other marker type still adds an empty path, painted like the others.
            p = new Path();
        }

        p.setStroke(paint);
        p.setFill(paint);

        getChildren().add(p);

        // Block and classic return the fixed length 3r; other types return the drawn path's
        // measured height.
        if (type.equals(LineMarkerType.BLOCK) || type.equals(LineMarkerType.CLASSIC)) {
            return r + 2 * r;
        } else {
            return p.getBoundsInLocal().getHeight();
        }
    }

    /**
     * For RIGHT the tip is at (length, length/2) and the back has a notch at (r, length/2). With
     * r=4 the points are (0,0), (12,6), (0,12) and (4,6). LEFT mirrors these points.
     */
    private Path buildClassicPath(double r, double length) {
        Path p = new Path();

        if (direction.equals(HorizontalDirection.RIGHT)) {

            p.getElements().add(new MoveTo(0d, 0d));
            p.getElements().add(new LineTo(length, length / 2d));
            p.getElements().add(new LineTo(0d, length));
            p.getElements().add(new LineTo(r, length / 2d));

        } else if (direction.equals(HorizontalDirection.LEFT)) {

            p.getElements().add(new MoveTo(length, 0d));
            p.getElements().add(new LineTo(0d, length / 2d));
            p.getElements().add(new LineTo(length, length));
            p.getElements().add(new LineTo(length - r, length / 2d));
        }

        p.getElements().add(new ClosePath());
        return p;
    }

    /**
     * A solid triangle with the same outline as the classic marker but without the back notch.
     */
    private Path buildBlockPath(double r, double length) {
        Path p = new Path();

        if (direction.equals(HorizontalDirection.RIGHT)) {
            p.getElements().add(new MoveTo(0d, 0d));
            p.getElements().add(new LineTo(length, length / 2d));
            p.getElements().add(new LineTo(0d, length));
        } else if (direction.equals(HorizontalDirection.LEFT)) {
            p.getElements().add(new MoveTo(length, 0d));
            p.getElements().add(new LineTo(0d, length / 2d));
            p.getElements().add(new LineTo(length, length));
        }

        p.getElements().add(new ClosePath());
        return p;
    }

    // Open arrow: two straight arms whose ends are rounded with arcs
    private Path buildOpenPath(double r, double length) {
        // Top margin of the arms: r/2 - (r/2)sin60 + 1. For r=4 this is about 1.27.
        double h = 0 + r / 2f - r / 2f * Math.sin(60 * Math.PI / 180d) + 1 + 0d;
        // r divided by sin30, so twice r; this value is 8 for r=4.
        double radius = r / Math.sin(Math.PI / 6);
        // Height between the arm ends, 2 * length * tan30. For r=4 it is about 17.55.
        double w = length * Math.tan(30 * Math.PI / 180d) * 2 + 0d;

        Point p0 = new Point(0d, 0d + length / 2d);
        // The tip's y replaces the first value: h plus the truncated length * tan30. For r=4 that
        // is 1.27 + 8.
        p0.y = h + (int) (length * Math.tan(30 * Math.PI / 180d));

        double bX = length + r / 2d * Math.cos(60 * Math.PI / 180d);
        double bY = h + w - r / 2d * Math.sin(60 * Math.PI / 180d);
        Point p2 = new Point(bX, bY);

        // (r/2)/tan30, which is about 3.46 for r=4. cY comes out as r/2.
        double cX = r / 2f / Math.tan(Math.PI / 6);
        double halfR = r / 2d;
        double cY = r - halfR;

        // p3 and p1 are the lower and upper arm ends at x=length. p5 and p6 are the inner notch
        // points near the tip.
        Point p3 = new Point(length, 0d + h + w);
        Point p5 = new Point(radius + cX, 0d + h + w / 2d + (int) cY);
        Point p6 = new Point(radius + cX, 0d + h + w / 2d - halfR);
        Point p1 = new Point(length, 0d + h);

        Path p = new Path();

        if (direction.equals(HorizontalDirection.RIGHT)) {
            double offset = 0d;
            // For r=4 the extent is ceil(15.2 + 1.73 + 2), which is 19, so reflectX maps x=0 to
            // 19.
            double extent = getMarkerExtent(r, LineMarkerType.OPEN);
            reflectX(p0, offset, extent);
            reflectX(p3, offset, extent);
            reflectX(p5, offset, extent);
            reflectX(p6, offset, extent);
            reflectX(p1, offset, extent);
            reflectX(p2, offset, extent);

            p.getElements().add(new MoveTo(p0.x, p0.y));
            p.getElements().add(new LineTo(p3.x, p3.y));

            // The arc radius is the distance from p3 to p2.
            Point p2Vector = p2.getTranslated(p3.getScaled(-1));
            double vR = Math.sqrt(p2Vector.x * p2Vector.x + p2Vector.y * p2Vector.y);
            if (r == 4d) {
                // slightly enlarge the arc radius for this marker size
                vR += 0.01d;
            }

            // The sweep flag here is true and is false in the LEFT branch, because mirroring
            // reverses the order the outline is traced in.
            p.getElements().add(new ArcTo(vR, vR, 30 + 300d, p2.x + p2Vector.x, p2.y + p2Vector.y, false, true));
            p.getElements().add(new LineTo(p5.x, p5.y));
            p.getElements().add(new LineTo(p6.x, p6.y));

            // The p2 offset with y flipped and doubled places the start of the upper arm's rounded
            // end.
            Point p1Vector = p2Vector.getScaled(1, -1).getScaled(2d);
            p.getElements().add(new LineTo(p1.x + p1Vector.x, p1.y + p1Vector.y));
            p.getElements().add(new ArcTo(vR, vR, 30d, p1.x, p1.y, false, true));

        } else if (direction.equals(HorizontalDirection.LEFT)) {
            p.getElements().add(new MoveTo(p0.x, p0.y));
            p.getElements().add(new LineTo(p3.x, p3.y));

            Point p2Vector = p2.getTranslated(p3.getScaled(-1));
            double vR = Math.sqrt(p2Vector.x * p2Vector.x + p2Vector.y * p2Vector.y);

            p.getElements().add(new ArcTo(vR, vR, 30 + 300d, p2.x + p2Vector.x, p2.y + p2Vector.y, false, false));
            p.getElements().add(new LineTo(p5.x, p5.y));
            p.getElements().add(new LineTo(p6.x, p6.y));

            Point p1Vector = p2Vector.getScaled(1, -1).getScaled(2d);
            p.getElements().add(new LineTo(p1.x + p1Vector.x, p1.y + p1Vector.y));
            p.getElements().add(new ArcTo(vR, vR, 30d, p1.x, p1.y, false, false));
        }

        p.getElements().add(new ClosePath());

        return p;
    }

    /**
     * Block and classic return their length as it is. Open adds (r/2)sin60 + r/2 and rounds up.
     * Any other type gives 0.
     */
    public double getMarkerExtent(double r, LineMarkerType type) {
        double length = getMarkerLength(r, type);

        double extent = 0;

        if (type.equals(LineMarkerType.BLOCK) || type.equals(LineMarkerType.CLASSIC)) {
            return length;
        } else if (type.equals(LineMarkerType.OPEN)) {
            extent = length + (r / 2d * Math.sin(60 * Math.PI / 180d) + r / 2d);
        }

        return Math.ceil(extent);
    }

    // Mirrors the point horizontally inside the marker extent starting at offset
    private void reflectX(Point p, double offset, double extent) {
        p.x = extent - (p.x - offset);
    }

    /**
     * Returns null before the first drawMarker. The cast holds because drawMarker only ever adds
     * Path children.
     */
    public Path getPath() {
        if (getChildren().isEmpty()) {
            return null;
        }

        return (Path) getChildren().get(0);
    }

}

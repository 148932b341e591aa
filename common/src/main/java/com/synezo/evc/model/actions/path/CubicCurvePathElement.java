/*
 * Holds a cubic Bezier segment: the inherited end point plus two control points. PathUtils reads
 * control1 as the out handle of the previous anchor and control2 as the in handle of this
 * element's anchor. Both constructors mark the end as MIRRORED, and offset moves the end point and
 * both controls by the same delta.
 */
package com.synezo.evc.model.actions.path;

import com.synezo.evc.model.Point;

/**
 * Draws a cubic Bezier curve from the current point to (x, y) using
 * (x1, y1) and (x2, y2) as control points.
 */
public class CubicCurvePathElement extends JPPathElement {

    @Override
    public CubicCurvePathElement copy() {
        CubicCurvePathElement n = new CubicCurvePathElement();

        n.setControl1(this.control1.copy());
        n.setControl2(this.control2.copy());
        n.setPoint(this.getPoint().copy());
        n.setEndpointType(this.endpointType);
        // Length is carried over so that the copy rounds its corner with the same radius.
        n.setLength(getLength());
        return n;
    }



    /** First control point. */
    private Point control1 = new Point();
    /** Second control point. */
    private Point control2 = new Point();

    public CubicCurvePathElement() {
        setEndpointType(EndpointType.MIRRORED);
    }

    public CubicCurvePathElement(Point ctrl1, Point ctrl2, Point point) {
        this.control1 = ctrl1;
        this.control2 = ctrl2;
        this.point = point;
        setEndpointType(EndpointType.MIRRORED);
    }

    public Point getControl1() {
        return control1;
    }

    public void setControl1(Point control1) {
        this.control1 = control1;
    }

    public Point getControl2() {
        return control2;
    }

    public void setControl2(Point control2) {
        this.control2 = control2;
    }

    @Override
    public PATHTYPE getPathType() {
        return PATHTYPE.CUBICCURVE;
    }

    /**
     * Changes the Point objects in place, so a handle obtained earlier from getControl1 moves too.
     * For example, an offset of (2, 3) moves control1 from (0, 0) to (2, 3).
     */
    @Override
    public void offset(Point offset) {
        super.offset(offset);
        this.control1.x += offset.x;
        this.control1.y += offset.y;
        this.control2.x += offset.x;
        this.control2.y += offset.y;
    }
}

package com.synezo.evc.model.actions.path;

import com.synezo.evc.model.Point;

/**
 * Draws a quadratic Bezier curve from the current point to (x, y) using
 * (cx, cy) as the single control point.
 */
public class QuadCurvePathElement extends JPPathElement {

    public QuadCurvePathElement() {}

    /**
     * Only this constructor sets MIRRORED; the no-arg one does not. Points are stored without
     * copying.
     */
    public QuadCurvePathElement(Point control, Point end) {
        this.control = control;
        this.point = end;
        this.endpointType = EndpointType.MIRRORED;
    }

    @Override
    public QuadCurvePathElement copy() {
        QuadCurvePathElement n = new QuadCurvePathElement();

        // control must be non-null. It is a public field and can be replaced directly.
        n.setControl(this.control.copy());
        n.setPoint(this.point.copy());
        n.setEndpointType(this.endpointType);
        n.setLength(getLength());
        return n;
    }



    /** The single control point. */
    public Point control = new Point();

    @Override
    public PATHTYPE getPathType() {
        return PATHTYPE.QUADCURVE;
    }

    public Point getControl() {
        return control;
    }

    public void setControl(Point control) {
        this.control = control;
    }

    @Override
    public void offset(Point offset) {
        // The control point moves with the end point so the curve keeps its shape.
        super.offset(offset);
        this.control.x += offset.x;
        this.control.y += offset.y;
    }
}

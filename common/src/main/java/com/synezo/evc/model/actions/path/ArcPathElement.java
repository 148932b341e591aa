/*
 * Holds one elliptical arc segment of a path. It keeps the end point inherited from JPPathElement
 * and adds the ellipse radii, the x-axis rotation, the large-arc flag and the sweep flag, all set
 * through plain getters and setters. PathUtils.roundCorner creates these arcs with equal radii to
 * join two segments. PathUtils.expandArcs later swaps each one for cubic curves that start at the
 * point of the element before it.
 */
package com.synezo.evc.model.actions.path;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;

/**
 * Elliptical arc segment ending at the element's point.
 */
public class ArcPathElement extends JPPathElement {

    public ArcPathElement() {}

    /**
     * Marks the end as MIRRORED. The no-argument constructor leaves the endpoint type at the base
     * class default.
     */
    public ArcPathElement(Point point, Size radii, double angle, boolean largeArc, boolean clockwise) {
        super();
        this.point = point;
        this.endpointType = EndpointType.MIRRORED;
        this.radii = radii;
        this.angle = angle;
        this.largeArc = largeArc;
        this.clockwise = clockwise;
    }


    @Override
    public ArcPathElement copy() {
        // Point and radii each go through their own copy() instead of sharing references, so both
        // must be non-null.
        ArcPathElement n = new ArcPathElement();
        n.setPoint(this.point.copy());
        n.setEndpointType(this.endpointType);
        n.setLength(getLength());
        n.setRadii(this.radii.copy());
        n.setAngle(this.angle);
        n.setLargeArc(this.largeArc);
        n.setClockwise(this.clockwise);
        return n;
    }



    /** Ellipse radii. */
    private Size radii = new Size();
    /** Rotation angle of the ellipse x-axis. */
    private double angle = 0;
    /** Large-arc flag. */
    private boolean largeArc = false;
    /** Sweep flag. */
    private boolean clockwise = false;

    public Size getRadii() {
        return radii;
    }

    public void setRadii(Size radii) {
        this.radii = radii;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public boolean isLargeArc() {
        return largeArc;
    }

    public void setLargeArc(boolean largeArc) {
        this.largeArc = largeArc;
    }

    public boolean isClockwise() {
        return clockwise;
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
    }

    @Override
    public PATHTYPE getPathType() {
        return PATHTYPE.ARC;
    }
}

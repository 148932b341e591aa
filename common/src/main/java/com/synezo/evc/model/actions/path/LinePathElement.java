/*
 * Holds a straight segment to the inherited end point and adds no geometry of its own.
 */
package com.synezo.evc.model.actions.path;

import com.synezo.evc.model.Point;

/**
 * Draws a straight line from the current point to (x, y).
 */
public class LinePathElement extends JPPathElement {

    @Override
    public LinePathElement copy() {
        // The constructor stores only the point, so endpoint type and length are set afterwards.
        LinePathElement n = new LinePathElement(this.point.copy());
        n.setEndpointType(this.endpointType);
        n.setLength(getLength());
        return n;
    }

    public LinePathElement() {}

    public LinePathElement(Point point) {
        this.point = point;
    }

    @Override
    public PATHTYPE getPathType() {
        return PATHTYPE.LINE;
    }
}

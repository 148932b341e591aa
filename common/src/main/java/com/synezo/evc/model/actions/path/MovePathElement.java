/*
 * Holds a move to the inherited end point, which PathUtils treats as the first element of a
 * subpath.
 */
package com.synezo.evc.model.actions.path;

import com.synezo.evc.model.Point;

/**
 * Moves the drawing cursor to (x, y) without drawing a line.
 */
public class MovePathElement extends JPPathElement {

    @Override
    public MovePathElement copy() {
        // The constructor stores only the point, so endpoint type and length are set afterwards.
        MovePathElement n = new MovePathElement(this.point.copy());
        n.setEndpointType(this.endpointType);
        n.setLength(getLength());
        return n;
    }

    public MovePathElement() {}

    public MovePathElement(Point point) {
        this.point = point;
    }

    @Override
    public PATHTYPE getPathType() {
        return PATHTYPE.MOVE;
    }
}

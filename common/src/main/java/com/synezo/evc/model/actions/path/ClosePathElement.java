package com.synezo.evc.model.actions.path;

import com.synezo.evc.model.Point;

/**
 * Closes the current sub-path by drawing a line back to the sub-path's
 * starting point.
 */
public class ClosePathElement extends JPPathElement {

    @Override
    public ClosePathElement copy() {
        // Only length is copied; point and endpoint type are not.
        ClosePathElement n = new ClosePathElement();
        n.setLength(getLength());
        return n;
    }

    @Override
    public PATHTYPE getPathType() {
        return PATHTYPE.CLOSE;
    }

    /**
     * No-op: the close segment ends at the subpath start, which moves with its MOVE element.
     */
    @Override
    public void offset(Point offset) {}

    public ClosePathElement() {}

    /** A close element ending at the given point, the start of the subpath it closes. */
    public ClosePathElement(Point start) {
        this.point = start;
    }
}

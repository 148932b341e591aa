/*
 * Autoexpose helper for ExpressionDragTracker that scrolls using the tracker's viewer-mapped x
 * position, always at y 0, rather than the point it is given.
 */
package com.synezo.evc.igu.gef.businessLogic.tools;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;

class TrackerAutoexposeHelper extends ViewportAutoexposeHelper {

    final ExpressionDragTracker tracker;

    TrackerAutoexposeHelper(ExpressionDragTracker tracker, GraphicalEditPart owner) {
        super(owner);
        this.tracker = tracker;
    }

    /**
     * The given point is discarded; the mapped x with y 0 is used, so the vertical position is
     * always the viewport's top edge.
     */
    @Override
    public boolean step(Point where) {
        where = new Point(tracker.getLocationInViewer().x, 0);
        return super.step(where);
    }
}

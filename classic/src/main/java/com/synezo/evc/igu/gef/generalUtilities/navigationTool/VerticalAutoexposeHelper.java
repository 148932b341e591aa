package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;

/**
 * Auto expose helper that only considers the vertical position of the
 * owner's location.
 *
 */
class VerticalAutoexposeHelper extends ViewportAutoexposeHelper {
    final MoveDownListener owner;

    VerticalAutoexposeHelper(MoveDownListener owner, GraphicalEditPart part) {
        super(part);
        this.owner = owner;
    }

    /**
     * Ignores where and steps with x 0 and the tracker's current y, so only the vertical position
     * is considered.
     */
    public boolean step(Point where) {
        return super.step(new Point(0, owner.getLocation().y));
    }

}

package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;

/**
 * A resize tracker for a handle that slides along the figure's vertical axis: the drag is measured
 * across the line through the top and bottom handle locations (by default the middles of the top
 * and bottom edges of the unrotated bounds) and along the top edge.
 */
public class NavigationResizeTracker extends RotateDragTracker {

    public NavigationResizeTracker(GraphicalEditPart owner, int direction) {
        super(owner, direction);
    }

    /**
     * Whether the part's lock forbids a resize towards the direction.
     */
    protected boolean isBlockedForDirection(EditPart part, int direction) {
        return super.isResizeBlocked(part, direction);
    }

    @Override
    protected boolean isResizeBlocked(EditPart ep, int resizeDirection) {
        return isBlockedForDirection(ep, resizeDirection);
    }

    /**
     * Updates the request, the feedback and the command for the pointer's current location.
     */
    public boolean updateAndCommit() {
        return super.updateDragFeedback();
    }

    @Override
    public boolean updateDragFeedback() {
        return updateAndCommit();
    }

    protected Point getTopHandleLocation(RotatableFigure figure) {
        return figure.getUnrotatedBounds().getTop();
    }

    protected Point getBottomHandleLocation(RotatableFigure figure) {
        return figure.getUnrotatedBounds().getBottom();
    }

    @Override
    protected Point getTopLeftHorizontalAnchor(RotatableFigure fig) {
        return getTopHandleLocation(fig);
    }

    @Override
    protected Point getBottomLeftHorizontalAnchor(RotatableFigure fig) {
        return getBottomHandleLocation(fig);
    }
}

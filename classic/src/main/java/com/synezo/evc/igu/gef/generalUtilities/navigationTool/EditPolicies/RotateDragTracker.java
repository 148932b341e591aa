package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.LockType;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.ResizeTracker;

/**
 * A resize tracker for parts whose figure may be rotated. The drag is measured along the figure's
 * own axes: the change of the pointer's distance from the line through the two horizontal anchors
 * (by default the left edge) and from the line through the two vertical anchors (by default the
 * top edge), both taken on the unrotated bounds and rotated into place. Locked parts, and parts
 * whose lock forbids a resize in the handle's direction, are left out of the operation.
 */
public class RotateDragTracker extends ResizeTracker {

    private GraphicalEditPart owner;

    public RotateDragTracker(GraphicalEditPart owner, int direction) {
        super(owner, direction);
        this.owner = owner;
    }

    protected GraphicalEditPart getOwner() {
        return owner;
    }

    /**
     * Called by a tool that relays the drag to this tracker while the drag goes on.
     */
    public void dragInProgress() {
        if (isInState(STATE_DRAG_IN_PROGRESS)) {
            updateDragFeedback();
        }
    }

    /**
     * Updates the request, the feedback and the command for the pointer's current location.
     */
    public boolean updateDragFeedback() {
        updateSourceRequest();
        showSourceFeedback();
        showTargetFeedback();
        setCurrentCommand(getCommand());
        return true;
    }

    @Override
    protected boolean handleDragInProgress() {
        if (isInState(STATE_DRAG_IN_PROGRESS)) {
            return updateDragFeedback();
        }
        return true;
    }

    @Override
    protected boolean handleDragStarted() {
        // A drag on a locked owner never starts.
        if (isLocked(owner)) {
            return false;
        }
        return super.handleDragStarted();
    }

    /**
     * A part locked with LockType.ALL is never resized.
     */
    protected boolean isLocked(EditPart ep) {
        return ep instanceof FormEditPart && ((FormEditPart) ep).getLockedType2() == LockType.ALL;
    }

    /**
     * Whether the part's lock forbids a resize towards the direction: a locked width blocks the
     * east and west handles, a locked height the north and south ones, a locked position the
     * handles that move the top-left corner, and both sizes locked every handle.
     */
    protected boolean isResizeBlocked(EditPart ep, int resizeDirection) {
        if (!(ep instanceof FormEditPart)) {
            return false;
        }
        LockType type = ((FormEditPart) ep).getLockedType2();
        if (type == LockType.ALL || type == LockType.BOTHSIZES) {
            return true;
        }
        if ((type == LockType.HORIZONTAL || type == LockType.POSITIONHORIZONTAL)
                && (resizeDirection & PositionConstants.EAST_WEST) != 0) {
            return true;
        }
        if ((type == LockType.VERTICAL || type == LockType.POSITIONVERTICAL)
                && (resizeDirection & PositionConstants.NORTH_SOUTH) != 0) {
            return true;
        }
        return LockType.isPositionLocked(type)
                && (resizeDirection & (PositionConstants.NORTH | PositionConstants.WEST)) != 0;
    }

    @Override
    protected List createOperationSet() {
        List parts = new ArrayList();
        for (Object selected : getCurrentViewer().getSelectedEditParts()) {
            if (!isLocked((EditPart) selected) && !isResizeBlocked((EditPart) selected, getResizeDirection())) {
                parts.add(selected);
            }
        }
        return EditPartGroupUtils.excludeGroupParents(parts);
    }

    protected Point getTopLeftVerticalAnchor(RotatableFigure fig) {
        return fig.getUnrotatedBounds().getTopLeft();
    }

    protected Point getTopRightVerticalAnchor(RotatableFigure fig) {
        return fig.getUnrotatedBounds().getTopRight();
    }

    protected Point getTopLeftHorizontalAnchor(RotatableFigure fig) {
        return fig.getUnrotatedBounds().getTopLeft();
    }

    protected Point getBottomLeftHorizontalAnchor(RotatableFigure fig) {
        return fig.getUnrotatedBounds().getBottomLeft();
    }

    @Override
    protected void updateSourceRequest() {
        super.updateSourceRequest();
        IFigure figure = owner == null ? null : owner.getFigure();
        if (!(figure instanceof RotatableFigure) || !((RotatableFigure) figure).isRotated()
                || !(getSourceRequest() instanceof ChangeBoundsRequest)) {
            return;
        }
        RotatableFigure rotatable = (RotatableFigure) figure;
        Point left1 = toView(rotatable, getTopLeftHorizontalAnchor(rotatable));
        Point left2 = toView(rotatable, getBottomLeftHorizontalAnchor(rotatable));
        Point top1 = toView(rotatable, getTopLeftVerticalAnchor(rotatable));
        Point top2 = toView(rotatable, getTopRightVerticalAnchor(rotatable));
        // Distances from the left edge grow to the right of it, from the top edge downwards.
        int dx = (int) Math.round(side(getStartLocation(), left1, left2) - side(getLocation(), left1, left2));
        int dy = (int) Math.round(side(getLocation(), top1, top2) - side(getStartLocation(), top1, top2));

        Point moveDelta = new Point(0, 0);
        Dimension sizeDelta = new Dimension(0, 0);
        int direction = getResizeDirection();
        if ((direction & PositionConstants.NORTH) != 0) {
            moveDelta.y = dy;
            sizeDelta.height = -dy;
        } else if ((direction & PositionConstants.SOUTH) != 0) {
            sizeDelta.height = dy;
        }
        if ((direction & PositionConstants.WEST) != 0) {
            moveDelta.x = dx;
            sizeDelta.width = -dx;
        } else if ((direction & PositionConstants.EAST) != 0) {
            sizeDelta.width = dx;
        }
        ChangeBoundsRequest request = (ChangeBoundsRequest) getSourceRequest();
        request.setMoveDelta(moveDelta);
        request.setSizeDelta(sizeDelta);
    }

    /**
     * The point of the unrotated bounds where it stands on screen: in absolute coordinates, turned
     * about the centre of the bounds by the figure's angle.
     */
    private Point toView(RotatableFigure fig, Point unrotated) {
        Rectangle bounds = new PrecisionRectangle(fig.getUnrotatedBounds());
        Point point = unrotated.getCopy();
        fig.translateToAbsolute(bounds);
        fig.translateToAbsolute(point);
        EVCBounds center = GefHelpers.toEVCBounds(bounds);
        EVCPoint rotated = RotationGeometry.rotatePoint(new EVCPoint(point.x, point.y), center, -fig.getAngle());
        return new Point(rotated.x, rotated.y);
    }

    /**
     * The signed distance of p from the line through a and b, positive on the right-hand side of
     * the way from a to b (screen coordinates, y down); 0 when a and b coincide.
     */
    private static double side(Point p, Point a, Point b) {
        double length = RotationGeometry.distance(a, b);
        if (length == 0) {
            return 0;
        }
        return ((b.x - a.x) * (double) (p.y - a.y) - (b.y - a.y) * (double) (p.x - a.x)) / length;
    }
}

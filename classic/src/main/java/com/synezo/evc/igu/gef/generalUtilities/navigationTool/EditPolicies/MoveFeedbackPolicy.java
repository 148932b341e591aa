/*
 * Moves the host's own figure as drag feedback instead of a separate ghost figure, and draws no
 * selection handles. During a drag the figure's bounds are rebuilt from the model position, with
 * offsets accumulated through the model hierarchy, its current size and the request's move delta,
 * going through absolute coordinates so zoom and scrolling are respected. Only selection and
 * marquee requests target the host, and feedback lives on the scaled feedback layer.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.EVCPoint;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class MoveFeedbackPolicy extends NonResizableEditPolicy {
    protected int mode = 1;

    /**
     * Starts from a copy of the initial bounds so only their width and height are reused; the
     * position comes from the model rather than the figure.
     */
    protected void showChangeBoundsFeedback(ChangeBoundsRequest request) {

        IFigure feedback = getDragSourceFeedbackFigure();
        PrecisionRectangle rect = new PrecisionRectangle(
                getInitialFeedbackBounds().getCopy());
        EVCPoint srcPos = GefHelpers.resolveLookNFeelInViewer(
                (GraphicalLook) getHost().getModel(), getHost().getViewer())
                .getPosition().getCopy();

        // The position resolved for the viewer is then shifted by the accumulated offset of the
        // model, so the start point is in the figure's coordinate space.
        GefHelpers.accumulateOffset(srcPos,
                (GraphicalLook) getHost().getModel());
        Rectangle bounds = new Rectangle(srcPos.x, srcPos.y, rect.width,
                rect.height);
        // The move delta is in absolute coordinates, so the bounds are converted to absolute,
        // moved, and converted back before being applied.
        feedback.translateToAbsolute(bounds);
        bounds.translate(request.getMoveDelta().getCopy());
        feedback.translateToRelative(bounds);
        feedback.setBounds(bounds);

        // The parent's layout constraint is reset to the unmoved start position and size, without
        // the move delta.
        if (feedback.getParent() != null) {
            EVCPoint targetPos = srcPos.getCopy();
            Rectangle constraint = new Rectangle(targetPos.x, targetPos.y,
                    rect.width, rect.height);
            feedback.getParent().getLayoutManager()
                    .setConstraint(feedback, constraint);
        }
    }

    @Override
    public Command getCommand(Request request) {
        return super.getCommand(request);
    }

    /**
     * Only REQ_SELECTION and the "REQ-MARQUEE" type return the host; every other request returns
     * null, so this policy does not make the host a target for them.
     */
    @Override
    public EditPart getTargetEditPart(Request request) {
        if (RequestConstants.REQ_SELECTION.equals(request.getType())
                || "REQ-MARQUEE".equals(request.getType()))
            return getHost();
        else
            return null;
    }

    /**
     * The feedback figure is the host's figure itself, so dragging shows the real figure moving.
     */
    protected IFigure createDragSourceFeedbackFigure() {
        return ((AbstractGraphicalEditPart) getHost()).getFigure();
    }

    protected IFigure getFeedbackLayer() {
        return getLayer(LayerConstants.SCALED_FEEDBACK_LAYER);
    }

    /**
     * Because the feedback is the host figure, removal only goes ahead when that figure is a child
     * of the feedback layer; otherwise it is left where it is.
     */
    protected void removeFeedback(IFigure figure) {
        if (getFeedbackLayer().getChildren().contains(figure))
            super.removeFeedback(figure);
    }

    public void showSourceFeedback(Request request) {
        super.showSourceFeedback(request);
    }

    /**
     * Left empty so selecting the host adds no selection handles through this policy.
     */
    protected void showSelection() {

    }

    /**
     * Returns the figure's live bounds, not a copy; showChangeBoundsFeedback copies them before
     * use.
     */
    protected Rectangle getInitialFeedbackBounds() {
        IFigure img = getDragSourceFeedbackFigure();
        return img.getBounds();
    }
}

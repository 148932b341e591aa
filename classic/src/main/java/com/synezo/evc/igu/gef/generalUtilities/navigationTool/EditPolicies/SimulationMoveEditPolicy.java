/*
 * Non-resizable selection policy for simulation moves, where the host's own figure (or its
 * outermost BlankFigure wrapper) serves as drag feedback instead of a separate ghost.
 * showSourceFeedback routes "simulation_move" requests to showChangeBoundsFeedback, which places
 * that figure at the model position shifted by the move delta. getCommand turns only ON_DRAG
 * simulation moves into a "simulation_move_children" request that the host's parent answers.
 * Selection drawing is suppressed, and the host claims only selection and marquee requests as
 * target.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.BlankFigure;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDropRequest;
import com.synezo.evc.model.EVCPoint;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class SimulationMoveEditPolicy extends NonResizableEditPolicy {
    protected int mode = 1;


    protected void showChangeBoundsFeedback(ChangeBoundsRequest request) {

        IFigure feedback = getDragSourceFeedbackFigure();

        if (feedback.getParent() instanceof BlankFigure) {
            eraseChangeBoundsFeedback(request);

        }
        // Only the width and height of r are used; the origin comes from the model position below.
        PrecisionRectangle r = new PrecisionRectangle(getInitialFeedbackBounds().getCopy());

        EVCPoint position = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) getHost().getModel())
                .getPosition().getCopy();
        EditPartUtilities.offsetByContainers(position, (GraphicalLook) getHost().getModel());
        Rectangle rect = new Rectangle(position.x, position.y, r.width, r.height);

        // The delta is applied in absolute coordinates so zoom does not scale it. For example,
        // model position (10,20) and delta (5,-3): the rectangle is converted to absolute, moved
        // by (5,-3), then converted back to relative.
        feedback.translateToAbsolute(rect);
        rect.translate(request.getMoveDelta().getCopy());
        feedback.translateToRelative(rect);

        feedback.setBounds(rect);

        // The figure's bounds show the dragged spot, but its constraint stays at the model spot,
        // so a relayout of the parent returns it there.
        if (feedback.getParent() != null) {
            //Keep the layout constraint at the model position
            EVCPoint curPosition = position.getCopy();
            Rectangle rectCur = new Rectangle(curPosition.x, curPosition.y, r.width, r.height);
            feedback.getParent().getLayoutManager().setConstraint(feedback, rectCur);

        }
    }

    @Override
    public Command getCommand(Request request) {
        if ("simulation_move".equals(request.getType())) {
            // Simulation moves with any other event type fall through to the inherited command.
            if (((NavigationDropRequest) request).getEventType().equals(EventType.ON_DRAG)) {
                return createChildrenMoveCommand((NavigationDropRequest) request);
            }

        }

        return super.getCommand(request);
    }

    public EditPart getTargetEditPart(Request request) {
        // Returning null for every other request type means this policy never names a target for
        // them.
        if ("selection".equals(request.getType()) || "REQ-MARQUEE".equals(request.getType())) {
            return getHost();
        }
        return null;
    }

    /**
     * Returns the host figure, or its outermost enclosing BlankFigure, as the feedback figure.
     *
     * @return the figure used for feedback
     */
    protected IFigure createDragSourceFeedbackFigure() {
        IFigure figure = ((AbstractGraphicalEditPart) getHost()).getFigure();

        // The loop climbs through nested BlankFigures, so a wrapped figure moves as one block with
        // its wrappers.
        if (figure.getParent() instanceof BlankFigure) {
            while (figure.getParent() instanceof BlankFigure) {
                figure = figure.getParent();
            }
        }

        return figure;
    }

    /**
     * @see org.eclipse.gef.editpolicies.SelectionEditPolicy#getFeedbackLayer()
     */
    @Override
    protected IFigure getFeedbackLayer() {
        return getLayer(LayerConstants.SCALED_FEEDBACK_LAYER);
    }

    /**
     * @see org.eclipse.gef.editpolicies.NonResizableEditPolicy#removeFeedback(org.eclipse.draw2d.IFigure)
     */
    @Override
    protected void removeFeedback(IFigure figure) {
        // The feedback figure can be the host figure still inside its normal parent, and draw2d
        // throws IllegalArgumentException when removing a figure that is not a child.
        if (getFeedbackLayer().getChildren().contains(figure)) {
            super.removeFeedback(figure);
        }
    }

    /**
     * Returns the command which will move the children of the Edit Part.
     *
     * @param request   The Move to perform
     * @return    The Command
     */
    protected Command createChildrenMoveCommand(NavigationDropRequest request) {
        // The request fields are copied into a new request that carries the host as its only edit
        // part. The parent's policies build the command, and null means there is no parent to ask.
        NavigationDropRequest req = new NavigationDropRequest("simulation_move_children");

        req.setEditParts(getHost());

        req.setMoveState(request.getMoveState());

        req.setMoveDelta(request.getMoveDelta());
        req.setSizeDelta(request.getSizeDelta());
        req.setLocation(request.getLocation());
        req.setExtendedData(request.getExtendedData());

        if (getHost().getParent() != null) {
            return (getHost().getParent().getCommand(req));
        }
        return null;

    }

    /**
     * @see org.eclipse.gef.editpolicies.NonResizableEditPolicy#showSourceFeedback(org.eclipse.gef.Request)
     */
    @Override
    public void showSourceFeedback(Request request) {
        if ("simulation_move".equals(request.getType())) {
            showChangeBoundsFeedback((ChangeBoundsRequest) request);
        } else {
            super.showSourceFeedback(request);
        }

    }

    /**
     * No selection is shown for this host.
     */
    protected void showSelection() {
    }

    /**
     * Returns the current bounds of the drag source feedback figure.
     *
     * @return the initial bounds
     */
    @Override
    protected Rectangle getInitialFeedbackBounds() {
        // These are the figure's live bounds, so the feedback keeps the figure's current size
        // rather than a stored snapshot.
        return getDragSourceFeedbackFigure().getBounds();
    }
}

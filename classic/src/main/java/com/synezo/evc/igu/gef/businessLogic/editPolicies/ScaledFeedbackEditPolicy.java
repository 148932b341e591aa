/*
 * Draws a DeleteHandleFigure on the "Scaled Feedback Layer" over the hovered expression, skipping
 * drags that carry palette items. For a navigation request on an operator whose parameters are not
 * all empty, the handle hugs the operator's image figure. Otherwise it covers the whole host
 * figure and is shown pressed. The figure is created once and reused, and eraseTargetFeedback
 * removes it only while it sits on that layer.
 */
package com.synezo.evc.igu.gef.businessLogic.editPolicies;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.DeleteHandleFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.ExpressionFrameFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequestImpl;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationRequest;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.values.EmptyValue;

import java.util.Vector;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;
import org.eclipse.gef.requests.ForwardedRequest;

/**
 * @furtherInformation 
 * Draw the delete handle feedback over the expressions
 */
public class ScaledFeedbackEditPolicy extends SelectionEditPolicy {

	/**
	 * Lazily created by getFeedbackFigure and shared between showing and erasing feedback.
	 */
	private Figure feedbackFigure;

	/**
	 * Selection shows no feedback; only target feedback is drawn.
	 */
	protected void hideSelection() {
		// Nothing to hide...
	}

	protected void showSelection() {
		// We dont show anything...
	}

	@Override
	public void showTargetFeedback(Request request) {

		// Clearing the whole layer first removes any handle left from an earlier hover before the
		// new one is added.
		if (!((request instanceof NavigationRequestImpl) && !((NavigationRequestImpl) request)
				.getItems().isEmpty())) {
			((Layer) getFeedbackLayer()).removeAll();

			// This local variable shadows the field but holds the same lazily created figure, so
			// eraseTargetFeedback still finds it.
			DeleteHandleFigure feedbackFigure = (DeleteHandleFigure) getFeedbackFigure();

			if (request instanceof NavigationRequest) {
				IFigure ownFigureInDeletions = null;

				if (((NavigationRequest) request).getEditPart() instanceof AbstractOperatorEditPart) {
					IFigure operatorFigure = ((NavigationRequest) request)
							.getFigure();
					if (operatorFigure != null
							&& operatorFigure instanceof ImageFigure) {
						// The image counts only when its grandparent is exactly an
						// ExpressionFrameFigure; a subclass or any other container drops it.
						IFigure parent = ((ImageFigure) operatorFigure)
								.getParent().getParent();
						if (!parent.getClass().equals(
								ExpressionFrameFigure.class)) {
							operatorFigure = null;
						}
						ownFigureInDeletions = operatorFigure;
					}

					AbstractFunction funcModel = (AbstractFunction) ((AbstractOperatorEditPart) ((NavigationRequest) request)
							.getEditPart()).getModel();

					Vector<AbstractExpressionItem> parameters = funcModel
							.getParameters();
					// Stays true only when every parameter is an EmptyValue or there are no
					// parameters; such an operator gets the whole-host handle.
					boolean implcit = true;

					for (AbstractExpressionItem param : parameters) {
						if (param instanceof EmptyValue) {
							implcit = implcit && true;
						} else {
							implcit = implcit && false;
						}
					}

					if (implcit) {
						ownFigureInDeletions = null;
					}
				}
				if (ownFigureInDeletions == null) {
					// Example: host bounds x 10, y 20, 100 by 30 expand by 5 sideways and 18
					// vertically to x 5, y 2, 110 wide, and then the height is forced to 103.
					Rectangle r = ((ModelEditPart) getHost()).getFigure()
							.getBounds().getCopy().expand(5, 18);
					r.height = 103;
					feedbackFigure.setBounds(r);
					feedbackFigure.setPressed(true);
				} else {
					// The operator-only handle uses the fixed height 58 and is not pressed.
					Rectangle r = ownFigureInDeletions.getBounds().getCopy()
							.expand(5, 18);
					r.height = 58;
					feedbackFigure.setBounds(r);
					feedbackFigure.setPressed(false);
				}

				feedbackFigure.setHighlighted(true);
				feedbackFigure.setEditPart(((NavigationRequest) request)
						.getEditPart());

			} else if (request instanceof ForwardedRequest) {
				// Forwarded requests get the same whole-host box, but without highlighting.
				Rectangle r = ((ModelEditPart) getHost()).getFigure()
						.getBounds().getCopy().expand(5, 18);

				r.height = 103;
				feedbackFigure.setBounds(r);
				feedbackFigure.setPressed(true);
				feedbackFigure.setHighlighted(false);

			}

			addFeedback(feedbackFigure);
		}
	}

	public void eraseTargetFeedback(Request request) {
		if (feedbackFigure != null && feedbackFigure.getParent() != null
				&& feedbackFigure.getParent().equals(getFeedbackLayer()))
			removeFeedback(feedbackFigure);
	}

	/**
	 * Lazily create the feedback figure that will eventually be added to the
	 * feedback layer.
	 * 
	 * @return The feedback figure
	 */
	private Figure getFeedbackFigure() {
		if (feedbackFigure == null) {
			feedbackFigure = createFeedbackFigure();
		}
		return feedbackFigure;
	}

	/**
	 * Create the feedback figure that will eventually be added to the feedback
	 * layer.
	 * 
	 * @return The feedback figure
	 */
	private Figure createFeedbackFigure() {
		return new DeleteHandleFigure();
	}

	@Override
	protected IFigure getFeedbackLayer() {
		return getLayer("Scaled Feedback Layer");
	}
}

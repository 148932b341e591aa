package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.commands.Command;

/**
 * EditPolicy for a feedback figure
 * 
 */
public class FigureEditPolicy extends NavigationEditPolicy {
	/**
	 * The figure is the feedback figure. The check also matches any descendant of it.
	 */
	boolean active;
	IFigure figure = null;

	public FigureEditPolicy(IFigure figure) {
		this.figure = figure;
	}

	/**
	 * Checks if the given IFigure is the feedbackfigure or one of its parents is the feedbackfigure.
	 * <br>uses this method recursive until one of the parents has been the feedbackfigure.
	 * @param figure
	 * @return true if the figure or one of its parents is the feedbackfigure
	 */
	private boolean containsFigure(IFigure figure) {
		// Walks up the parent chain one level per call. The parent-equals-self check stops a
		// figure that is its own parent from recursing forever. If no feedback figure is set, the
		// walk ends at a null parent and matches.
		if (figure == this.figure)
			return true;
		if (figure != null && figure.getParent() != figure)
			return containsFigure(figure.getParent());

		return false;
	}

	/**
	 * Gets the NavigationCommand
	 */
	@Override
	public Command getNavigationCommand(NavigationContext requestContext) {
		if (containsFigure(requestContext.getFigure()))
			return new TimeEditCommand(this, requestContext);
		else
			return super.getNavigationCommand(requestContext);
	}

	/**
	 * Gets the Movecommand
	 */
	@Override
	public Command getMoveCommand(NavigationContext request) {
		// Moving over the feedback figure is handled exactly like navigation.
		return getNavigationCommand(request);
	}

	/**
		 * Returns the feedbackfigure.
		 * @return IFigure the feedbackfigure.
		 */
	public IFigure getFeedbackFigure() {
		return figure;
	}

	/**
		 * Sets the feedbackfigure for this EditPolicy
		 * @param figure
		 * 	the feedbackfigure
		 */
	public void setFigure(IFigure figure) {
		this.figure = figure;
	}
}

/*
 * Gives one label figure a file-open command on navigation and passes every other request to the
 * inherited handling. The static accessors let commands in this package read and store the label
 * text that this policy keeps.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.commands.Command;

/**
 * EditPolicy for label figures
 * 
 */
public class LabelEditPolicy extends NavigationEditPolicy {
	IFigure labelFigure = null;

	/**
	 * The label's value before the date dialog changed it, which the edit command's undo restores.
	 */
	private String labelText;

	/**
	 * Only the first label becomes the target figure; the second argument is not stored.
	 */
	public LabelEditPolicy(Label labelfigure2, Label label) {
		labelFigure = labelfigure2;
	}

	@Override
	public Command getNavigationCommand(NavigationContext requestContext) {
		// The comparison is by identity, so the request must hit this exact figure and not one of
		// its children.
		if (requestContext.getFigure() == labelFigure && labelFigure != null) {
			return new FileOpenCommand(this, requestContext);
		}
		return super.getNavigationCommand(requestContext);
	}

	/**
	 * Static and package-private, so commands in this package reach the saved text without a
	 * public accessor.
	 */
	static String getLabelText(LabelEditPolicy policy) {
		return policy.labelText;
	}

	static void setLabelText(LabelEditPolicy policy, String text) {
		policy.labelText = text;
	}
}

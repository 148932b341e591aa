/*
 * Returns a FileOpenCommand when a navigation targets the exact label figure given at
 * construction, and otherwise defers to the base policy.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.commands.Command;

public class LabelFileDialogPolicy extends NavigationEditPolicy {

	IFigure figure = null;

	/**
	 * Only the first label is kept; the hosting argument is not stored.
	 */
	public LabelFileDialogPolicy(Label aFigure, Label hosting) {
		this.figure = aFigure;
	}

	@Override
	public Command getNavigationCommand(NavigationContext navigateRequest) {
		// The test compares references, so only that label instance matches, and a null figure
		// never does.
		if ((navigateRequest.getFigure() == this.figure) && (this.figure != null))
		{
			return new FileOpenCommand(this, navigateRequest);
		}
		return super.getNavigationCommand(navigateRequest);
	}

}

package com.synezo.evc.igu.gef.generalUtilities.popUp;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.commands.Command;

/**
 * The pop-up's navigation policy: navigating on its close icon removes the pop-up; navigation
 * anywhere else is handled as by any navigation policy.
 */
public class TraverseKeyListener extends NavigationEditPolicy {

	/**
	 * Compared by identity with the figure of each navigation.
	 */
	private final IFigure closeFigure;

	public TraverseKeyListener(IFigure closeFigure) {
		this.closeFigure = closeFigure;
	}

	@Override
	public Command getNavigationCommand(NavigationContext context) {
		if (closeFigure != null && context.getFigure() == closeFigure) {
			return new RemovePopUpCommand(this, context);
		}
		return super.getNavigationCommand(context);
	}
}

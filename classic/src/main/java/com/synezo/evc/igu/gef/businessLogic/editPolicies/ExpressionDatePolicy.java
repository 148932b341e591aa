package com.synezo.evc.igu.gef.businessLogic.editPolicies;

import com.synezo.evc.igu.gef.businessLogic.editParts.values.DateValueEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.OperationSelectRequest;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * Defines EditPolicy for editing a date inside box
 */
public class ExpressionDatePolicy extends AbstractEditPolicy {

	/**
	 * Obtains the command for editing dates
	 *
	 * @param request
	 * @return command if applicable
	 */
	@Override
	public Command getCommand(final Request request) {
		// Only operation selects on a date value part create a command. The host model must be an
		// ExpressionConstantDate, since the command casts it.
		if ((request instanceof OperationSelectRequest)
				&& (((OperationSelectRequest) request).getTargetEditPart() instanceof DateValueEditPart)) {
			// A new command is made on each request, holding only this policy.
			return new ExpressionDateCommand(this);
		}
		return super.getCommand(request);
	}
}

/*
 * Offers a DateEditCommand for navigation requests aimed at a date value part, so executing it
 * opens the date dialog; every other request falls back to the inherited lookup.
 */
package com.synezo.evc.igu.gef.businessLogic.editPolicies;

import com.synezo.evc.igu.gef.businessLogic.editParts.values.DateValueEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationRequest;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

public class ExpressionValueEditPolicy extends AbstractEditPolicy {
	
	/**
	 * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
	 */
	@Override
	public Command getCommand(Request request) {
		if (request instanceof NavigationRequest && ((NavigationRequest) request).getEditPart() instanceof DateValueEditPart){
			return new DateEditCommand(this);
		}
		
		return super.getCommand(request);
	}
}

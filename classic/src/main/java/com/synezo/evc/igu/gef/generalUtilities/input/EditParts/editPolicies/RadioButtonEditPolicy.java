/*
 * Produces radio button selection commands for navigation requests, and produces them for move
 * requests only when the button's model reports that it is editable.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.igu.gef.form.RadioButtonEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands.RadioButtonSelectCommand;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.model.actions.RadioButtonDataView;

import org.eclipse.gef.commands.Command;

/**
 * EditPolicy for the Radiobuttons
 * 
 * 
 */
public class RadioButtonEditPolicy extends NavigationEditPolicy {
	@Override
	public Command getNavigationCommand(NavigationContext request) {
		// Assumes the request targets a RadioButtonEditPart; no editability check happens here,
		// which is why the move path checks first.
		RadioButtonEditPart rbEP = (RadioButtonEditPart) request.getEditPart();
		return new RadioButtonSelectCommand(rbEP);
	}

	@Override
	public Command getMoveCommand(NavigationContext request) {
		// A read-only button gets null, meaning no command.
		if (((RadioButtonDataView) request.getEditPart().getModel()).isEditable()) {
			return getNavigationCommand(request);
		} else {
			return null;
		}
	}
}

package com.synezo.evc.igu.gef.businessLogic.editPolicies;

import com.synezo.evc.igu.Commands.ChangeConstantValueCommand;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.pcontrols.ptext.PText;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

public class ValueDirectEditPolicy extends DirectEditPolicy {

	/**
	 * Return a Command to perform the direct edit.
	 * 
	 * @param request
	 *            Request The Request to perform the direct edit.
	 * @see org.eclipse.gef.EditPolicy#getCommand(Request)
	 */
	protected Command getDirectEditCommand(DirectEditRequest request) {
		// Reads the typed text straight from the cell editor's control, so that control must be a
		// PText and the host model an AbstractValue.
		ChangeConstantValueCommand cmd = new ChangeConstantValueCommand(
				(AbstractValue) getHost().getModel(), 
				((PText) request.getCellEditor().getControl())
						.getText());

		return cmd;
	}

	/**
	 * Intentionally left empty.
	 * 
	 * @param request
	 *            the Direct Edit Request.
	 */
	protected void showCurrentEditValue(DirectEditRequest request) {
	}
}

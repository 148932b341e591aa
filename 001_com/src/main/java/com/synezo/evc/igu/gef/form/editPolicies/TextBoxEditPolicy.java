package com.synezo.evc.igu.gef.form.editPolicies;

import com.synezo.evc.igu.Commands.SetTextCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.CellTextControl;
import com.synezo.evc.model.actions.TextBox;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

public class TextBoxEditPolicy extends DirectEditPolicy {

	@Override
	protected Command getDirectEditCommand(DirectEditRequest request) {
		// The editor's control must be a CellTextControl; its edit value becomes the text box
		// model's new text when the command runs.
		return new SetTextCommand((TextBox) getHost().getModel(), ((CellTextControl) request.getCellEditor().getControl()).getEditValue());
	}

	protected void showCurrentEditValue(DirectEditRequest request) {
	}

}

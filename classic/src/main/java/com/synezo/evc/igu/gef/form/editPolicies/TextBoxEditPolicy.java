package com.synezo.evc.igu.gef.form.editPolicies;

import com.synezo.evc.igu.Commands.SetTextCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.evc.model.actions.TextBox;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

public class TextBoxEditPolicy extends DirectEditPolicy {

	@Override
	protected Command getDirectEditCommand(DirectEditRequest request) {
		// The editor's control must be an EVCStyledText; its text becomes the text box
		// model's new text when the command runs.
		return new SetTextCommand((TextBox) getHost().getModel(), ((EVCStyledText) request.getCellEditor().getControl()).getText());
	}

	protected void showCurrentEditValue(DirectEditRequest request) {
	}

}

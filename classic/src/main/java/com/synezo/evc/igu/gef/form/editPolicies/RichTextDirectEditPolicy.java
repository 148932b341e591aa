package com.synezo.evc.igu.gef.form.editPolicies;

import com.synezo.evc.igu.Commands.SetRichTextCommand;
import com.synezo.evc.igu.gef.form.RichTextEditPart;
import com.synezo.evc.model.actions.RichText;
import com.synezo.util.Pair;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.custom.StyleRange;

public class RichTextDirectEditPolicy extends DirectEditPolicy {
	/**
	 * The cell editor's value must be a Pair of text and StyleRange array; any other value
	 * fails the cast with a ClassCastException before the command is built.
	 */
	protected Command getDirectEditCommand(DirectEditRequest request) {
		CellEditor cellEditor = request.getCellEditor();
		RichText richText = (RichText) getHost().getModel();
        
		@SuppressWarnings("unchecked")
        Pair<String,StyleRange[]> value = (Pair<String,StyleRange[]>) cellEditor.getValue();
		return new SetRichTextCommand(richText, value.getFirst(), value.getSecond(), (RichTextEditPart) getHost());
	}
	
	/**
	 * Empty override: nothing is previewed while editing, so the model changes only through the
	 * returned command.
	 */
	@Override
	protected void showCurrentEditValue(DirectEditRequest request) {
		// do nothing
	}
}

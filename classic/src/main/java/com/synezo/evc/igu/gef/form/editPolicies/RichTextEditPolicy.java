/*
 * Turns a finished direct edit of a rich text element into a command: the cell editor's value, a
 * pair of plain text and SWT style ranges, is split and passed with the host's RichText model and
 * edit part to a RichTextStyleCommand.
 */
package com.synezo.evc.igu.gef.form.editPolicies;

import com.synezo.evc.igu.Commands.RichTextStyleCommand;
import com.synezo.evc.igu.gef.form.TextBoxEditPart;
import com.synezo.evc.model.actions.RichText;
import com.synezo.util.Pair;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.custom.StyleRange;

/**
 * {@link DirectEditPolicy} for rich text, it manage features as edit content of rich
 * text.
 */
public class RichTextEditPolicy extends DirectEditPolicy {

	/**
	 * @see DirectEditPolicy#getDirectEditCommand(DirectEditRequest)
	 */
	@Override
	protected Command getDirectEditCommand(DirectEditRequest request) {
		CellEditor editor = request.getCellEditor();
		RichText labelModel = (RichText) getHost().getModel();
		// The cell editor must return a Pair whose first part is the text and whose second is the
		// style ranges; this generic cast is unchecked.
		Pair<String, StyleRange[]> newValue = (Pair<String, StyleRange[]>) editor
				.getValue();
		return new RichTextStyleCommand(labelModel, newValue.getFirst(),
				newValue.getSecond(), (TextBoxEditPart) getHost());

	}

	protected void showCurrentEditValue(DirectEditRequest request) {
	}
}

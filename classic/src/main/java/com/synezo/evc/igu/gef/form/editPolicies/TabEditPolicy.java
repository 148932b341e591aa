/*
 * Renames a tab after a direct edit: the text in the cell editor's SWT Text control becomes the
 * new name in a RenameTabCommand on the host's Tab model.
 */
package com.synezo.evc.igu.gef.form.editPolicies;

import com.synezo.evc.igu.Commands.RenameTabCommand;
import com.synezo.evc.model.actions.Tab;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.swt.widgets.Text;

public class TabEditPolicy extends DirectEditPolicy {

	@Override
	protected Command getDirectEditCommand(DirectEditRequest request) {
		String newName = ((Text) request.getCellEditor().getControl()).getText();
		return new RenameTabCommand((Tab) getHost().getModel(), newName);
	}

	protected void showCurrentEditValue(DirectEditRequest request) {
	}

}

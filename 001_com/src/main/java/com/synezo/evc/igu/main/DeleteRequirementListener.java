package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.DeleteRequirementOperation;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Deletes a fixed list of requirements by running a command on Application.commandStack rather
 * than changing the model directly.
 */
class DeleteRequirementListener implements SelectionListener {
	final RequirementsTreePanel owner;
	/**
	 * The list is captured when the listener is built, so a click always deletes exactly these
	 * requirements.
	 */
	private final ArrayList requirements;

	DeleteRequirementListener(RequirementsTreePanel requirementsActionOwner, ArrayList requirements) {
		owner = requirementsActionOwner;
		this.requirements = requirements;
	}

	public void widgetSelected(SelectionEvent e) {
		
			DeleteRequirementOperation deleteOp = new DeleteRequirementOperation(requirements);
			OperationCommand deleteCommand = new OperationCommand(deleteOp);
			Application.commandStack.execute(deleteCommand);
		
	}

	public void widgetDefaultSelected(SelectionEvent e) {}
}

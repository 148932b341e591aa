/*
 * Deletes a set of requirements when a menu entry is selected. It wraps a
 * DeleteRequirementOperation in an OperationCommand and runs it on the application's shared
 * command stack; default selection is ignored.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.DeleteRequirementOperation;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DeleteRequirementListener2 implements SelectionListener {

    final RequirementsPanel owner;
    /**
     * Kept by reference, so the requirements deleted are those in the list at click time.
     */
    private final ArrayList requirements;

    DeleteRequirementListener2(RequirementsPanel listener,
	    ArrayList tempSelected) {
	owner = listener;
	requirements = tempSelected;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
	DeleteRequirementOperation operation = new DeleteRequirementOperation(requirements);
	OperationCommand command = new OperationCommand(operation);
	// Runs through the shared command stack instead of running the operation directly, so the
	// deletion goes alongside the other commands executed there.
	Application.commandStack.execute(command);

    }

}

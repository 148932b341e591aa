/*
 * Specializes operation actions so that each call to getCommand2 builds a fresh command: a single
 * operation command when an operation is set, otherwise a compound command over the operation
 * list. Unlike the parent, it neither caches the command nor marks it non-undoable.
 */
package com.synezo.evc.igu.gef.generalUtilities.EditParts;

import com.synezo.evc.igu.gef.generalUtilities.commands.CompoundOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;

public class OperationMenuAction extends OperationAction {

    public OperationMenuAction(EditPartViewer viewer, Operation operation) {
        super(viewer,operation);
    }

	@Override
	/**
	 * Return the command that invoquesthe desired operation from the action.
	 *
	 * @return the command
	 */
	public Command getCommand2() {
		if(operation!=null)
			command = new OperationCommand(getOperation());
		else
			command = new CompoundOperationCommand(operations);
		return command;
	}

}

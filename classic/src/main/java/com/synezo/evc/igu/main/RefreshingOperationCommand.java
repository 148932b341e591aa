/*
 * Runs an operation command as usual, then hands the same operation to DropCommands.runOperation;
 * both constructors pass straight through to OperationCommand.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import org.eclipse.gef.EditDomain;

class RefreshingOperationCommand extends OperationCommand {

    RefreshingOperationCommand(Operation operation) {
	super(operation);
    }

    RefreshingOperationCommand(EditDomain editDomain, Operation operation) {
	super(editDomain, operation);
    }

    public void execute() {
	super.execute();
	// Runs only after super.execute has returned, so DropCommands gets the operation after the
	// base command has run.
	DropCommands.runOperation(getOperation());
    }

}

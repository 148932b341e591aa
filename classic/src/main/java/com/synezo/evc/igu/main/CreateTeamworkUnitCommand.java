package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.operations.actions.ICreateTeamworkUnitOperation;

/**
 * Creation command that passes its operation to DropCommands after executing
 */
class CreateTeamworkUnitCommand extends CreationOperationCommand {

	CreateTeamworkUnitCommand(ICreateTeamworkUnitOperation operation) {
		super(operation);
	}
	
	@Override
	public void execute(){
		super.execute();
		// Runs after super.execute(), so DropCommands gets the operation only once the
		// creation has executed.
		DropCommands.runOperation(getOperation());
	}

}

/*
 * Creation command that runs the base command's execution and then passes the same operation to
 * DropCommands.runOperation.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.CreationFilledOperationCommand;
import com.synezo.evc.operations.actions.ICreateTeamworkUnitOperation;

import java.util.List;

class CreationFilledRefreshCommand extends CreationFilledOperationCommand {

    CreationFilledRefreshCommand(ICreateTeamworkUnitOperation op, List targets) {
        super(op, targets);
    }


    @Override
    public void execute() {
        // The base execution runs first and the operation is handed on only afterwards.
        super.execute();
        DropCommands.runOperation(getOperation());
    }
}

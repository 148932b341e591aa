/*
 * Command that runs the base command's execution and then passes the same operation to
 * DropCommands.runOperation.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;

class FilledOperationRefreshCommand extends FilledOperationCommand {

    FilledOperationRefreshCommand(Operation op, List targets) {
        super(op, targets);
    }


    @Override
    public void execute() {
        // The base execution runs first and the operation is handed on only afterwards.
        super.execute();
        DropCommands.runOperation(getOperation());
    }
}

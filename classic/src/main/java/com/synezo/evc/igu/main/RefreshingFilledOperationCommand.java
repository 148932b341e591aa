/*
 * A FilledOperationCommand that, after executing, passes its operation to OperationNotifier so
 * that listeners learn of the change.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;

import org.eclipse.gef.EditDomain;

class RefreshingFilledOperationCommand extends FilledOperationCommand {
    RefreshingFilledOperationCommand(final EditDomain editDomain, final Operation operation, final List parameters) {
        super(editDomain, operation, parameters);
    }

    @Override
    public void execute() {
        super.execute();
        // Notification follows super.execute, so it reports an operation that has already run.
        OperationNotifier.notifyOperation(this.getOperation());
    }
}

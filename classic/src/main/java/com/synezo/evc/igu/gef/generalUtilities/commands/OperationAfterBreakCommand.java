/*
 * Runs an operation on a model chosen at construction, with its parameters supplied up front.
 */
package com.synezo.evc.igu.gef.generalUtilities.commands;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;

public class OperationAfterBreakCommand extends AbstractOperationCommand {

    private AbstractModel model;

    public OperationAfterBreakCommand(Operation operation, List<OperationParameter> parameters, AbstractModel model) {
        super(operation);
        this.parameters = parameters;
        this.model = model;

    }

    @Override
    public void execute() {
        // The model is set on the operation before each run. The command is then marked undoable
        // whatever code runOperation returned, unless the operation's type blocks it.
        this.getOperation().setModel(model);
        runOperation();
        setUndoable(true);
        super.execute();
    }

    @Override
    public boolean canExecute() {
        return this.getOperation().isAvailable();
    }
}

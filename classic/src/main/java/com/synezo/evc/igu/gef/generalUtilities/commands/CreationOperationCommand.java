/*
 * Operation command for operations that create models: the constructor passes the operation on as
 * a plain Operation, and getCreatedModels casts it back to get the models it created.
 */
package com.synezo.evc.igu.gef.generalUtilities.commands;

import com.synezo.evc.operations.actions.ICreateTeamworkUnitOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;

public class CreationOperationCommand extends OperationCommand {

    public CreationOperationCommand(ICreateTeamworkUnitOperation operation) {
        super((Operation) operation);
    }

    public List<AbstractModel> getCreatedModels() {
        return ((ICreateTeamworkUnitOperation) this.operation).getModelsCreated();
    }

}

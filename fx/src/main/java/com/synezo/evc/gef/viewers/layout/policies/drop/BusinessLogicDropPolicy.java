package com.synezo.evc.gef.viewers.layout.policies.drop;

import com.synezo.evc.gef.policies.ModelPolicy;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.variables.MoveVariableToItem;

/**
 * Drop of a business logic variable: the element it is dropped on takes the variable's value when
 * its page loads.
 */
public class BusinessLogicDropPolicy extends ModelPolicy {

    public BusinessLogicDropPolicy(ModelVariable variable) {
        super(variable);
    }

    @Override
    public Operation createHandler() {
        MoveVariableToItem operation = new MoveVariableToItem(getDraggedElement());
        operation.getSettings().put(ParameterKeyType.TARGET.name(), getElement());
        return operation;
    }
}

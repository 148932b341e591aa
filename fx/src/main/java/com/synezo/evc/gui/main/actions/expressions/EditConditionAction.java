/*
 * Packs a condition block, its current condition, the expression to apply and a condition flag
 * into the parameters of a block expression operation. It then wraps that operation in a compound
 * command, runs it on the application's command stack and returns the stack's status. The action
 * is always available.
 */
package com.synezo.evc.gui.main.actions.expressions;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.expressions.BlockExpressionOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Edits the expression of a condition block by running an BlockExpressionOperation operation through
 * the application's operation stack.
 */
public class EditConditionAction extends Action {

    /**
     * Model element the operation is created for; it is passed to the BlockExpressionOperation
     * constructor.
     */
    private ModelElement item;
    private EventBlock block;
    private AbstractExpressionItem expression;

    public EditConditionAction(ModelElement item, EventBlock block, AbstractExpressionItem expression) {
        this.item = item;
        this.block = block;
        this.expression = expression;
    }

    /**
     * Uses the block's current condition as the expression, so the CONDITION and EXPRESSION
     * parameters end up holding the same object.
     */
    public EditConditionAction(ModelElement item, EventBlock block) {
        this.item = item;
        this.block = block;
        this.expression = block.getCondition();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public ActionStatus run() {

        BlockExpressionOperation extendsOperation = new BlockExpressionOperation(item);

        OperationParameters operationParameters = new OperationParameters();
        // CONDITION is read from the block when run is called, not when the action is built, so it
        // reflects any change made to the block in between.
        operationParameters.put(ParameterKeyType.CONDITION.name(), block.getCondition());
        operationParameters.put(ParameterKeyType.BLOCK.name(), block);
        operationParameters.put(ParameterKeyType.EXPRESSION.name(), expression);
        operationParameters.put(ParameterKeyType.IS_CONDITION.name(), true);

        extendsOperation.mergeSettings(operationParameters);

        CompoundCommand compositeOperation = new CompoundCommand(extendsOperation);

        return Application.instance.getCommandStack().execute(compositeOperation);
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.EDIT_CONDITION;
    }

}

/*
 * Edits an event-case condition by filling an EventCaseOperation with the condition, its block and
 * the parent event, and running it as a compound command on the application's command stack. The
 * stack's status is returned, and no metric name is reported for this action.
 */
package com.synezo.evc.gui.main.actions.expressions;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.expressions.EventCaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class EditEventConditionAction extends Action {

    private ModelElement item;
    private EventBlock block;
    private AbstractExpressionItem condition;

    public EditEventConditionAction(ModelElement item, EventBlock block, AbstractExpressionItem condition) {
        this.item = item;
        this.block = block;
        this.condition = condition;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public ActionStatus run() {
        EventCaseOperation extendsOperation = new EventCaseOperation(item);

        OperationParameters operationParameters = new OperationParameters();
        // Unlike the block-condition edit, no IS_CONDITION flag or EXPRESSION entry is set, and
        // the condition given to the constructor, not the block's current one, goes under
        // CONDITION.
        operationParameters.put(ParameterKeyType.CONDITION.name(), condition);
        operationParameters.put(ParameterKeyType.BLOCK.name(), block);
        // The event is reached through the condition's source, that source's event case and the
        // case's parent event, so the condition must have a source tied to an event case when run
        // is called.
        operationParameters.put(ParameterKeyType.EVENT.name(), condition.getSource().getEventCase().getParentEvent());

        extendsOperation.mergeSettings(operationParameters);

        CompoundCommand compositeOperation = new CompoundCommand(extendsOperation);

        return Application.instance.getCommandStack().execute(compositeOperation);
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

}

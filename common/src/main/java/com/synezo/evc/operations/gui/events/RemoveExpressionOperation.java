package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.expressions.EventCaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Removes the condition of an event block; undo puts it back. The block, its condition and the
 * block's event are the parameters EventCaseOperation reads.
 */
public class RemoveExpressionOperation extends EventCaseOperation {

	public RemoveExpressionOperation(ModelElement target, EventBlock block, AbstractExpressionItem expression) {
		super(target);
		OperationParameters parameters = new OperationParameters();
		parameters.put(ParameterKeyType.CONDITION.name(), expression);
		parameters.put(ParameterKeyType.BLOCK.name(), block);
		parameters.put(ParameterKeyType.EVENT.name(), block.getEventCase().getParentEvent());
		mergeSettings(parameters);
	}
}

/*
 * Sets an event block's condition to an expression taken from the shared settings, with undo and
 * redo. doExecute reads the expression, block and prior condition into fields once, then runs
 * doRedo, so doUndo and every later redo work on those same captured objects. Each direction
 * records a named Binding on the target for the opposite direction, and createResult passes the
 * settings to ExpressionTypeResolver.checkExpression.
 */
package com.synezo.evc.operations.expressions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.events.BaseEventOperation;
import com.synezo.evc.operations.expressions.builder.ExpressionTypeResolver;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class BlockExpressionOperation extends BaseEventOperation {

	private AbstractExpressionItem expression;
	private EventBlock block;
	private AbstractExpressionItem condition;

	public BlockExpressionOperation(ModelElement target) {
		super(target);
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {

		// These fields are filled only here, and undo and redo read them, so doExecute must run
		// before either of them.
		expression = settings.getTyped(AbstractExpressionItem.class, ParameterKeyType.EXPRESSION.name());

		block = settings.getTyped(EventBlock.class, ParameterKeyType.BLOCK.name());

		condition = settings.getTyped(AbstractExpressionItem.class, ParameterKeyType.CONDITION.name());

		return doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		// The condition installed by doRedo is cleared first, then any prior condition is put back
		// below.
		if (expression != null) {
			block.setCondition((AbstractExpressionItem) null);
		}

		// Step 2 => if there is a condition existing
		if (condition != null) {
			block.setCondition(condition);
		}

		// Step 3 => update bindings
		if (condition != null) {
			// With a prior condition the redo entry records a modification back to the expression;
			// without one the redo entry records a removal from the block.
			addRedoEntry(new Binding(target, "modifyCondition", expression, condition));
		} else {
			addRedoEntry(new Binding(target, "removeCondition", expression, block));
		}

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {

		// If either value is missing, nothing is set, but a binding is still recorded below.
		if ((expression != null) && (block != null)) {
			block.setCondition(expression);
		}

		// Step 2 => update bindings
		if (condition != null) {
			addUndoEntry(new Binding(target, "modifyCondition", condition, expression));
		} else {
			addUndoEntry(new Binding(target, "newCondition", null, expression));
		}

		return TaskStatus.OK;
	}

	@Override
	public PropertyBag createResult(SharedPropertyBag settings) {
		return new ExpressionTypeResolver().checkExpression(settings);

	}

}

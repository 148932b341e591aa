/*
 * Sets the sort order of an FSort function as an undoable step. doExecute reads the requested
 * order from the settings under the TYPE key, remembers the current order and hands off to doRedo.
 * Both doRedo and doUndo set the order on the target and send a "_refresh" change notification,
 * and each skips that when its stored order is null.
 */
package com.synezo.evc.operations.expressions.builder;

import com.synezo.evc.model.businessLogic.SortOrderType;
import com.synezo.evc.model.businessLogic.functions.FSort;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class SortOrderOperation extends ExpressionOperation {

    private SortOrderType previousOrder;
    private SortOrderType newOrder;

    public SortOrderOperation(FSort callElement) {
        super(callElement);
    }
    
    @Override
    public FSort getTarget() {
    	return (FSort) super.getTarget();
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // A null order here makes doRedo a no-op.
        newOrder = settings.getTyped(SortOrderType.class, ParameterKeyType.TYPE.name());
        // Captured before doRedo overwrites it, so undo can restore it.
        previousOrder = getTarget().getSortOrder();

        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // When the sort had no order at execution time, undo does not change it.
        if (this.previousOrder != null) {
        	getTarget().setSortOrder(previousOrder);
        	getTarget().notifyChange("_refresh", null, null);
        }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        if (this.newOrder != null) {
        	getTarget().setSortOrder(newOrder);
        	getTarget().notifyChange("_refresh", null, null);
        }
        return TaskStatus.OK;
    }

}

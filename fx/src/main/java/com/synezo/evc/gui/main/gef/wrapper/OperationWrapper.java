package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.evc.operations.Operation;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * The default wrapper: checks the operations, lets subclasses prepare them, then runs them as a
 * {@link MultiOperationWrapper} does (dialogs, validation, execution).
 */
public class OperationWrapper extends MultiOperationWrapper {

    /**
     * The status of the preparation, as the subclasses' hooks set it.
     */
    protected ActionStatus status;

    public OperationWrapper(List<Operation> operations) {
        super(operations);
    }

    /**
     * Checks the operations before anything is prepared; OK by default.
     */
    protected ActionStatus checkOperations() {
        return ActionStatus.OK_STATUS;
    }

    /**
     * Prepares the operations once the check has passed; OK by default.
     */
    protected ActionStatus prepareOperations() {
        return ActionStatus.OK_STATUS;
    }

    /**
     * Runs after the operations have run or been redone; the status is returned unchanged by
     * default.
     */
    protected ActionStatus afterExecution(ActionStatus status) {
        return status;
    }

    /**
     * The check comes first; the operations are prepared only when it passes.
     */
    @Override
    protected ActionStatus prepare() {
        status = checkOperations();
        if (status.isOK()) {
            status = prepareOperations();
        }
        return status;
    }

    /**
     * Runs the operations again after an undo.
     */
    public ActionStatus redo() throws ExecutionException {
        return revertAll();
    }
}

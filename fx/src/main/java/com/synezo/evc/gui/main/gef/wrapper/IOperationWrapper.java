package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.utils.status.ActionStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Runs a command's operations: the wrapper OperationWrapperFactory picks for them.
 */
public interface IOperationWrapper {

    /**
     * Runs the operations and returns how the run ended.
     */
    ActionStatus execute() throws ExecutionException;
}

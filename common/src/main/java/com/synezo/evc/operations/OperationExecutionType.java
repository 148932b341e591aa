/*
 * Phases of a run; execute dispatches UNDO and REDO, otherwise runs doExecute.
 */
package com.synezo.evc.operations;

public enum OperationExecutionType {
    EXECUTE,
    REDO,
    UNDO
}

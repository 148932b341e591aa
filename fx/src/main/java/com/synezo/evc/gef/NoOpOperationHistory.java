/*
 * Accepts every IOperationHistory call and records nothing, so an object using this history keeps
 * no undo or redo state. Mutating methods return without effect and queries report an empty
 * history. execute, undo and redo return null instead of an IStatus, so any caller reading their
 * result must handle null.
 */
package com.synezo.evc.gef;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.ICompositeOperation;
import org.eclipse.core.commands.operations.IOperationApprover;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * A no-op implementation of IOperationHistory.
 */
public class NoOpOperationHistory implements IOperationHistory {

    /**
     * Added operations are dropped, so getUndoHistory stays empty afterwards.
     */
    @Override
    public void add(IUndoableOperation operation) {
        // no-op
    }

    @Override
    public void addOperationApprover(IOperationApprover approver) {
        // no-op
    }

    /**
     * Listeners are not stored and are never notified.
     */
    @Override
    public void addOperationHistoryListener(IOperationHistoryListener listener) {
        // no-op
    }

    /**
     * Open and close calls need no pairing, since no composite operation is tracked.
     */
    @Override
    public void closeOperation(boolean operationOK, boolean addToHistory, int mode) {
        // no-op
    }

    @Override
    public boolean canRedo(IUndoContext context) {
        // False because no operation is ever recorded; canUndo behaves the same.
        return false;
    }

    @Override
    public boolean canUndo(IUndoContext context) {
        return false;
    }

    @Override
    public void dispose(IUndoContext context, boolean flushUndo, boolean flushRedo, boolean flushContext) {
        // no-op
    }

    /**
     * The operation's own execute method is not called, so work it carries is not performed
     * through this history.
     */
    @Override
    public IStatus execute(IUndoableOperation operation, IProgressMonitor monitor, IAdaptable info)
            throws ExecutionException {
        return null;
    }

    @Override
    public int getLimit(IUndoContext context) {
        // Always 0, matching a history that holds nothing; setLimit does not change it.
        return 0;
    }

    @Override
    public IUndoableOperation[] getRedoHistory(IUndoContext context) {
        // Empty arrays, never null, are returned for both histories, so callers can iterate them
        // without a check.
        return new IUndoableOperation[0];
    }

    @Override
    public IUndoableOperation getRedoOperation(IUndoContext context) {
        // Null means there is nothing to redo; getUndoOperation behaves the same.
        return null;
    }

    @Override
    public IUndoableOperation[] getUndoHistory(IUndoContext context) {
        return new IUndoableOperation[0];
    }

    @Override
    public void openOperation(ICompositeOperation operation, int mode) {
        // no-op
    }

    @Override
    public void operationChanged(IUndoableOperation operation) {
        // no-op
    }

    @Override
    public IUndoableOperation getUndoOperation(IUndoContext context) {
        return null;
    }

    @Override
    public IStatus redo(IUndoContext context, IProgressMonitor monitor, IAdaptable info)
            throws ExecutionException {
        // Returns null and changes nothing, since there is no history to step through.
        return null;
    }

    @Override
    public IStatus redoOperation(IUndoableOperation operation, IProgressMonitor monitor,
            IAdaptable info) throws ExecutionException {
        return null;
    }

    @Override
    public void removeOperationApprover(IOperationApprover approver) {
        // no-op
    }

    @Override
    public void removeOperationHistoryListener(IOperationHistoryListener listener) {
        // no-op
    }

    @Override
    public void replaceOperation(IUndoableOperation operation, IUndoableOperation[] replacements) {
        // no-op
    }

    @Override
    public void setLimit(IUndoContext context, int limit) {
        // no-op
    }

    @Override
    public IStatus undo(IUndoContext context, IProgressMonitor monitor, IAdaptable info)
            throws ExecutionException {
        return null;
    }

    @Override
    public IStatus undoOperation(IUndoableOperation operation, IProgressMonitor monitor,
            IAdaptable info) throws ExecutionException {
        return null;
    }
}

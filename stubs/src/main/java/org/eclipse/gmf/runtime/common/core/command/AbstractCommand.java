/*
 * Stand-in for the GMF runtime's AbstractCommand: an operation that runs doExecuteWithResult,
 * doUndoWithResult and doRedoWithResult and keeps the last result.
 */
package org.eclipse.gmf.runtime.common.core.command;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class AbstractCommand extends AbstractOperation implements ICommand {

	private CommandResult commandResult;

	public AbstractCommand(String label) {
		super(label == null ? "" : label);
	}

	public CommandResult getCommandResult() {
		return commandResult;
	}

	protected void setResult(CommandResult result) {
		this.commandResult = result;
	}

	public ICommand compose(IUndoableOperation operation) {
		return operation == null ? this : new CompositeCommand(getLabel()).compose(this).compose(operation);
	}

	public ICommand reduce() {
		return this;
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return status(doExecuteWithResult(monitor, info));
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return status(doUndoWithResult(monitor, info));
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return status(doRedoWithResult(monitor, info));
	}

	private IStatus status(CommandResult result) {
		setResult(result);
		return result == null ? Status.OK_STATUS : result.getStatus();
	}

	protected abstract CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException;

	/**
	 * Unless a subclass overrides it, undo here reports OK and changes nothing, while the GMF
	 * runtime declares it abstract.
	 */
	protected CommandResult doUndoWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return CommandResult.newOKCommandResult();
	}

	/**
	 * By default, redo here reruns execute; the GMF runtime leaves redo abstract.
	 */
	protected CommandResult doRedoWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return doExecuteWithResult(monitor, info);
	}
}

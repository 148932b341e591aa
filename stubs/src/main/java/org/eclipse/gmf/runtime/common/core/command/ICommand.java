/*
 * Stand-in for the GMF runtime's ICommand: an undoable operation with a result, composable with others.
 */
package org.eclipse.gmf.runtime.common.core.command;

import org.eclipse.core.commands.operations.IUndoableOperation;

public interface ICommand extends IUndoableOperation {

	CommandResult getCommandResult();

	ICommand compose(IUndoableOperation operation);

	ICommand reduce();
}

/*
 * Stand-in for the GMF runtime's UnexecutableCommand: a command that can never run.
 */
package org.eclipse.gmf.runtime.common.core.command;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;

public class UnexecutableCommand extends AbstractCommand {

	public static final UnexecutableCommand INSTANCE = new UnexecutableCommand();

	public UnexecutableCommand() {
		super("");
	}

	@Override
	public boolean canExecute() {
		return false;
	}

	@Override
	public boolean canUndo() {
		return false;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
		return CommandResult.newErrorCommandResult("not executable");
	}
}

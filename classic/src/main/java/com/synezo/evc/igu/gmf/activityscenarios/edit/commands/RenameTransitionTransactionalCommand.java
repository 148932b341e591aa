/*
 * Runs inside a GMF write transaction through the DestroyElementCommand base, but its only effect
 * is setting a transition's name. RenameTransitionCommand creates one for each undo or redo and
 * runs it at once.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;

// Renames the transition instead of destroying it
class RenameTransitionTransactionalCommand extends DestroyElementCommand {
	private ScenarioTransitionImpl transition;
	private InfoTransitionStruct info;

	final RenameTransitionCommand command;

	protected RenameTransitionTransactionalCommand(RenameTransitionCommand command,
			ScenarioTransitionImpl transition, DestroyElementRequest req, InfoTransitionStruct info) {

		super(req);
		this.command = command;
		this.transition = transition;
		this.info = info;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable adaptable) throws ExecutionException {
		// The name is read from info when the command runs, not when it is built, so setRenameName
		// must be called first; a null name is passed straight to setName.
		transition.setName(info.getRenameName());
		return null;
	}
}

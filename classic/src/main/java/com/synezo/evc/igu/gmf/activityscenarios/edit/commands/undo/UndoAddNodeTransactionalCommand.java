package com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramUpdateCommand;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;

/**
 * Takes back the addition of a node: the node is removed from its scenario and the diagram shown
 * is updated from the model. Undoing this command puts the node back.
 */
public class UndoAddNodeTransactionalCommand extends DestroyElementCommand {

	private final ScenarioNodeImpl node;

	public UndoAddNodeTransactionalCommand(ScenarioNodeImpl node, DestroyElementRequest request) {
		super(request);
		this.node = node;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		super.doExecuteWithResult(monitor, info);
		new ActivityScenariosDiagramUpdateCommand().execute(new ExecutionEvent());
		return CommandResult.newOKCommandResult(node);
	}
}

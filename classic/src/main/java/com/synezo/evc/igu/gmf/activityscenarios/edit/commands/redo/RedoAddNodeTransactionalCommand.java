package com.synezo.evc.igu.gmf.activityscenarios.edit.commands.redo;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.impl.ActivityScenarioImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramUpdateCommand;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.type.core.commands.EditElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

/**
 * Adds a node again to the scenario it was created in, after its addition was taken back, and
 * updates the diagram shown from the model.
 */
public class RedoAddNodeTransactionalCommand extends EditElementCommand {

	private final ScenarioNodeImpl node;

	private final ActivityScenario scenario;

	public RedoAddNodeTransactionalCommand(ScenarioNodeImpl node, ActivityScenario scenario, CreateElementRequest request) {
		super("REDO ADD NODE COMMAND", node, request); //$NON-NLS-1$
		this.node = node;
		this.scenario = scenario;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// A node already held by the scenario is left where it is.
		if (!((ActivityScenarioImpl) scenario).getScenarioNodes().contains(node)) {
			((ActivityScenarioImpl) scenario).getScenarioNodes().add(node);
		}
		new ActivityScenariosDiagramUpdateCommand().execute(new ExecutionEvent());
		return CommandResult.newOKCommandResult(node);
	}
}

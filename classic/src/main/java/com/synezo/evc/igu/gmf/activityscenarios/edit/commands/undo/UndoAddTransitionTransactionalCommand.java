package com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramUpdateCommand;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Takes back the addition of a transition: the transition is removed from its scenario, its edge
 * view (when one is given) from the diagram, and the diagram shown is updated from the model.
 * Undoing this command puts both back.
 */
public class UndoAddTransitionTransactionalCommand extends DestroyElementCommand {

	private final ScenarioTransitionImpl transition;

	private final View view;

	public UndoAddTransitionTransactionalCommand(ScenarioTransitionImpl transition, DestroyElementRequest request,
			View view) {
		super(request);
		this.transition = transition;
		this.view = view;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		super.doExecuteWithResult(monitor, info);
		if (view != null && view.eContainer() != null) {
			EcoreUtil.delete(view, true);
		}
		new ActivityScenariosDiagramUpdateCommand().execute(new ExecutionEvent());
		return CommandResult.newOKCommandResult(transition);
	}
}

/*
 * Produces the deletion command for a scenario transition: an
 * UndoDelTransitionTransactionalCommand built from the transition and the request, wrapped in a
 * composite. Create, relationship and reference-destroy requests are declined with null.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.helpers;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.UndoDelTransitionTransactionalCommand;

import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyReferenceRequest;

public class ScenarioTransitionEditHelper extends ActivityScenariosBaseEditHelper {
	@Override
	protected ICommand getCreateCommand(CreateElementRequest req) {
		return null;
	}

	@Override
	protected ICommand getCreateRelationshipCommand(CreateRelationshipRequest req) {
		return null;
	}

	@Override
	protected ICommand getDestroyElementCommand(DestroyElementRequest req) {
		CompositeCommand result = new CompositeCommand("Compo");
		// The element is cast to ScenarioTransitionImpl. The base helper calls this method only
		// after an instanceof check, but a direct call with another type would throw.
		UndoDelTransitionTransactionalCommand comnd = new UndoDelTransitionTransactionalCommand(
				(ScenarioTransitionImpl) req.getElementToDestroy(), req);
		result.compose(comnd);
		return result;
	}

	@Override
	protected ICommand getDestroyReferenceCommand(DestroyReferenceRequest req) {
		return null;
	}
}

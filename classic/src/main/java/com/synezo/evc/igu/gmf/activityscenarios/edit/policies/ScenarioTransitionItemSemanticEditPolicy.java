package com.synezo.evc.igu.gmf.activityscenarios.edit.policies;

import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;

/**
 * Semantic policy for transition links: deleting a transition destroys its element.
 */
public class ScenarioTransitionItemSemanticEditPolicy
		extends ActivityScenariosBaseItemSemanticEditPolicy {

	@Override
	protected Command getDestroyElementCommand(DestroyElementRequest req) {
		return getGEFWrapper(new DestroyElementCommand(req));
	}

}

/*
 * Declines every edit request for its element type: create, relationship, element-destroy and
 * reference-destroy all return null.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.helpers;

import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyReferenceRequest;

public class ScenarioPageEditHelper extends ActivityScenariosBaseEditHelper {
	@Override
	protected ICommand getCreateCommand(CreateElementRequest req) {
		return null;
	}

	@Override
	protected ICommand getCreateRelationshipCommand(CreateRelationshipRequest req) {
		return null;
	}

	/**
	 * Returning null here overrides the base class, so its type-based routing to node and
	 * transition helpers never runs for this helper.
	 */
	@Override
	protected ICommand getDestroyElementCommand(DestroyElementRequest req) {

		return null;
	}

	@Override
	protected ICommand getDestroyReferenceCommand(DestroyReferenceRequest req) {
		return null;
	}
}

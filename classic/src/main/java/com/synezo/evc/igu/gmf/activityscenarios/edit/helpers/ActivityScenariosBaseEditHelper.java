/*
 * Supplies the edit-helper behaviour shared by the activity-scenario element types. It merges a
 * command passed in a request parameter with the framework's instead-command, and declines create,
 * relationship and reference-destroy requests by returning null. It routes element destruction by
 * the element's runtime class to a new ScenarioTransitionEditHelper or ScenarioNodeEditHelper.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.helpers;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;

import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.emf.type.core.edithelper.AbstractEditHelper;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyReferenceRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;

public class ActivityScenariosBaseEditHelper extends AbstractEditHelper {

	/**
	 * Parameter key under which a caller may place an ICommand on a request, to be merged into the
	 * instead-command.
	 */
	public static final String EDIT_POLICY_COMMAND = "edit policy command"; //$NON-NLS-1$

	@Override
	protected ICommand getInsteadCommand(IEditCommandRequest req) {
		ICommand epc = (ICommand) req.getParameter(EDIT_POLICY_COMMAND);
		// The parameter is cleared before super runs, so the stored command is taken from the
		// request only once and later handlers of the same request no longer see it.
		req.setParameter(EDIT_POLICY_COMMAND, null);
		ICommand insteadCmd = super.getInsteadCommand(req);
		if (epc == null) {
			return insteadCmd;
		}
		if (insteadCmd == null) {
			return epc;
		}
		// When both commands exist, the edit-policy command is added first, so the composite
		// executes it before the instead-command.
		CompositeCommand cmpCmd = new CompositeCommand(null);
		cmpCmd.add(epc);
		cmpCmd.add(insteadCmd);
		return cmpCmd;
	}

	protected ICommand getCreateCommand(CreateElementRequest req) {

		return null;
	}

	protected ICommand getCreateRelationshipCommand(CreateRelationshipRequest req) {
		return null;
	}

	protected ICommand getDestroyElementCommand(DestroyElementRequest req) {
		// Transitions are tested before nodes; any other element type gets null, so no destroy
		// command is produced here.
		if (req.getElementToDestroy() instanceof ScenarioTransitionImpl) {
			ScenarioTransitionEditHelper editHelper = new ScenarioTransitionEditHelper();
			return editHelper.getDestroyElementCommand(req);
		} else if (req.getElementToDestroy() instanceof ScenarioNodeImpl) {
			ScenarioNodeEditHelper editHelper = new ScenarioNodeEditHelper();
			return editHelper.getDestroyElementCommand(req);
		}

		return null;
	}

	protected ICommand getDestroyReferenceCommand(DestroyReferenceRequest req) {
		return null;
	}
}

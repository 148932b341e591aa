/*
 * Supplies the commands for a scenario note node. Deleting the note also removes its attached
 * edges and its shortcuts; when the view itself is a shortcut, only that view is destroyed.
 * Creating or reorienting a ScenarioTransition link returns a transition command, and every other
 * request goes to the base policy.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.policies;

import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ScenarioTransitionCreateCommand;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.ScenarioTransitionReorientCommand;
import com.synezo.evc.igu.gmf.activityscenarios.providers.ActivityScenariosElementTypes;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.ReorientRelationshipRequest;
import org.eclipse.gmf.runtime.notation.View;

public class ScenarioNoteItemSemanticEditPolicy
extends ActivityScenariosBaseItemSemanticEditPolicy {

	@Override
	protected Command getDestroyElementCommand(DestroyElementRequest req) {
		// The edge-destroy command and the shortcut-destroy commands go into one compound, so they
		// run together with the element destruction.
		CompoundCommand cc = getDestroyEdgesCommand();
		if(cc!=null)
			addDestroyShortcutsCommand(cc);
		View view = (View)getHost().getModel();
		// A view marked with the "Shortcut" annotation is destroyed instead of the semantic
		// element, which keeps the element itself in the model.
		if (view.getEAnnotation("Shortcut") != null) { //$NON-NLS-1$
			req.setElementToDestroy(view);
		}
		cc.add(getGEFWrapper(new DestroyElementCommand(req)));
		// unwrap hands back the bare command when the compound holds only one.
		return cc.unwrap();
	}

	@Override
	protected Command getCreateRelationshipCommand(CreateRelationshipRequest req) {
		// A request with no target is in its start phase, with only the source chosen; one with a
		// target is being completed. A null result from either phase falls through to the base
		// policy.
		Command command = req.getTarget() == null ? getStartCreateRelationshipCommand(req)
				: getCompleteCreateRelationshipCommand(req);
				if (command != null) {
					return command;
				}
				return super.getCreateRelationshipCommand(req);
	}

	protected Command getStartCreateRelationshipCommand(CreateRelationshipRequest req) {
		// Element types are compared by identity; any type other than ScenarioTransition_3001
		// gives null.
		if (ActivityScenariosElementTypes.ScenarioTransition_3001 == req.getElementType()) {
			return getGEFWrapper(new ScenarioTransitionCreateCommand(req, req.getSource(), req.getTarget()));
		}
		return null;
	}

	protected Command getCompleteCreateRelationshipCommand(CreateRelationshipRequest req) {
		if (ActivityScenariosElementTypes.ScenarioTransition_3001 == req.getElementType()) {
			return getGEFWrapper(new ScenarioTransitionCreateCommand(req, req.getSource(), req.getTarget()));
		}
		return null;
	}

	/**
	 * Returns command to reorient EClass based link. New link target or source
	 * should be the domain model element associated with this node.
	 */
	@Override
	protected Command getReorientRelationshipCommand(ReorientRelationshipRequest req) {
		// Visual ID 3001 is the ScenarioTransition link; any other ID is handled by the base
		// policy.
		switch (getVisualID(req)) {
		case 3001:
			return getGEFWrapper(new ScenarioTransitionReorientCommand(req));
		}
		return super.getReorientRelationshipCommand(req);
	}

}

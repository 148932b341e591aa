/*
 * Moves one end of an existing scenario transition to a different scenario node when the diagram
 * issues a reorient request. The constructor copies the direction and the old and new ends out of
 * the request. canExecute picks the source or target check by direction; each check needs both
 * ends to be nodes, the link to sit in an ActivityScenario, and LinkConstraints to accept the
 * resulting source and target pair. doExecuteWithResult repeats that check and then rewrites only
 * the reference on the moved side.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioPageImpl;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.activityscenarios.ScenarioTransition;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.ActivityScenariosBaseItemSemanticEditPolicy;
import com.synezo.evc.model.events.Event;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.type.core.commands.EditElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.ReorientRelationshipRequest;

public class ScenarioTransitionReorientCommand extends EditElementCommand {
	private List<Event> eventRemoved = new ArrayList<Event>();

	/**
	 * Holds REORIENT_SOURCE or REORIENT_TARGET for a usable request; any other value makes
	 * canExecute return false.
	 */
	private final int reorientDirection;

	private final EObject oldEnd;

	private final EObject newEnd;

	public ScenarioTransitionReorientCommand(
			ReorientRelationshipRequest request) {
		super(request.getLabel(), request.getRelationship(), request);
		reorientDirection = request.getDirection();
		oldEnd = request.getOldRelationshipEnd();
		newEnd = request.getNewRelationshipEnd();
	}

	public boolean canExecute() {
		// The instanceof binds tighter than ==, so this reads "the edited element is not a
		// ScenarioTransition", which keeps the casts in getLink safe.
		if (false == getElementToEdit() instanceof ScenarioTransition) {
			return false;
		}
		if (reorientDirection == ReorientRelationshipRequest.REORIENT_SOURCE) {
			return canReorientSource();
		}
		if (reorientDirection == ReorientRelationshipRequest.REORIENT_TARGET) {
			return canReorientTarget();
		}
		return false;
	}

	protected boolean canReorientSource() {
		// Both ends must be nodes because getNewSource and getNewTarget cast newEnd to
		// ScenarioNode without a check.
		if (!(oldEnd instanceof ScenarioNode && newEnd instanceof ScenarioNode)) {
			return false;
		}
		// The target stays fixed, so the constraint is tested on the pair (new source, current
		// target) inside the link's own container.
		ScenarioNode target = getLink().getTargetNode();
		if (!(getLink().eContainer() instanceof ActivityScenario)) {
			return false;
		}
		ActivityScenario container = (ActivityScenario) getLink().eContainer();
		return ActivityScenariosBaseItemSemanticEditPolicy.LinkConstraints
				.canExistScenarioTransition_3001(container, getNewSource(),
						target);
	}

	protected boolean canReorientTarget() {
		if (!(oldEnd instanceof ScenarioNode && newEnd instanceof ScenarioNode)) {
			return false;
		}
		ScenarioNode source = getLink().getSourceNode();
		if (!(getLink().eContainer() instanceof ActivityScenario)) {
			return false;
		}
		ActivityScenario container = (ActivityScenario) getLink().eContainer();
		return ActivityScenariosBaseItemSemanticEditPolicy.LinkConstraints
				.canExistScenarioTransition_3001(container, source,
						getNewTarget());
	}

	protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {
		// The check runs again at execution, so a request that no longer fits fails as
		// ExecutionException before any reference is changed.
		if (!canExecute()) {
			throw new ExecutionException(
					"Invalid arguments in reorient link command"); //$NON-NLS-1$
		}
		if (reorientDirection == ReorientRelationshipRequest.REORIENT_SOURCE) {
			return reorientSource();
		}
		if (reorientDirection == ReorientRelationshipRequest.REORIENT_TARGET) {
			return reorientTarget();
		}
		// Cannot be reached once canExecute has passed, because canExecute returns false for every
		// other direction.
		throw new IllegalStateException();
	}

	protected CommandResult reorientSource() throws ExecutionException {
		
		// Runs before the source is replaced, while oldEnd still names the node being left.
		oldSourceReorient();
		getLink().setSourceNode(getNewSource());
		return CommandResult.newOKCommandResult(getLink());
	}
	
	private void oldSourceReorient() throws ExecutionException{
		// Only when the node being left is a ScenarioPageImpl; otherwise the source move changes
		// nothing else.
		if (oldEnd instanceof ScenarioPageImpl) {
			ScenarioPageImpl page = (ScenarioPageImpl)oldEnd;
			removeSourceEvents(page);
			
		}
	}
	
	private void removeSourceEvents(EObject page){
		eventRemoved.clear();
	}

	protected CommandResult reorientTarget() throws ExecutionException {
		getLink().setTargetNode(getNewTarget());
		return CommandResult.newOKCommandResult(getLink());
	}

	public ScenarioTransition getLink() {
		return (ScenarioTransition) getElementToEdit();
	}

	/**
	 * Both old-end getters cast the same oldEnd, so which end it is depends on
	 * getReorientDirection.
	 */
	public ScenarioNode getOldSource() {
		return (ScenarioNode) oldEnd;
	}

	public ScenarioNode getNewSource() {
		return (ScenarioNode) newEnd;
	}

	public ScenarioNode getOldTarget() {
		return (ScenarioNode) oldEnd;
	}

	public ScenarioNode getNewTarget() {
		return (ScenarioNode) newEnd;
	}

	public int getReorientDirection() {
		return reorientDirection;
	}

}

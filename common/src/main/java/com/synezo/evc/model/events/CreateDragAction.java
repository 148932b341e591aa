package com.synezo.evc.model.events;

import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.ITargetedAction;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Event action that creates a drag of its target elements.
 */
public class CreateDragAction extends EventAction implements ITargetedAction {

	private boolean moveOnly = false;
	/**
	 * This action keeps its own targets list and never registers itself as a handler on them,
	 * unlike the targeted actions.
	 */
	private boolean keepOriginal = false;

	/**
	 * List of targets this action can be applied to.
	 */
	private List<ModelElement> targets = new ArrayList<ModelElement>();
	
	/**
	 * Creates a new CreateDragAction.
	 *
	 * @param targets the targets of this action
	 * @param moveOnly the move only option
	 * @param keepOriginal the keep original option
	 */
	public CreateDragAction(List<ModelElement> targets, boolean moveOnly, boolean keepOriginal) {
		super();
		// The field initializer has already created the targets list. The options are assigned
		// after the targets.
		this.setTargets(targets);
		this.moveOnly = moveOnly;
		this.keepOriginal = keepOriginal;
	}

	public boolean isMoveOnly() {
		return moveOnly;
	}

	public void setMoveOnly(boolean moveOnly) {
		this.moveOnly = moveOnly;
	}

	public boolean isKeepOriginal() {
		return keepOriginal;
	}

	public void setKeepOriginal(boolean keepOriginal) {
		this.keepOriginal = keepOriginal;
	}
	
	/** {@inheritDoc} */
	@Override
	public List<ModelElement> getTargets() {
		return targets;
	}

	/** {@inheritDoc} */
	@Override
	public void setTargets(List<ModelElement> newTargets) {
		// The elements are copied into this action's own list, so later changes to the caller's
		// list do not affect it.
		List<ModelElement> copied = new ArrayList<ModelElement>(newTargets);
		this.targets.clear();
		this.targets.addAll(copied);
	}
	
	/** {@inheritDoc} */
	@Override
	public EventAction copy() {
		return new CreateDragAction(this.targets, this.moveOnly, this.keepOriginal);
	}

	/**
	 * Checks if the action described by this action matches the action described by the given Drag action.
	 *
	 * @param drag the action to match
	 * @return true if both actions have the same targets
	 */
	public boolean matchesDrag(CreateDragAction drag) {
		// Only the target sets are compared. moveOnly and keepOriginal are ignored, so drags that
		// differ only in options are equivalent.
		if (drag.getTargets().size() != targets.size()) return false;
		for (ModelElement me : targets){
			if (!drag.getTargets().contains(me)) return false;
		}
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean isSameAs( EventAction other) {
		if (!(other instanceof CreateDragAction)) {
			return false;
		}

		CreateDragAction drag = (CreateDragAction) other;
		return matchesDrag(drag);
	}

	/**
	 * Checks if the given element can be target of an event action of the corresponding type.
	 *
	 * @param element the element to be checked
	 * @return true if the element can be target of this event action
	 */
	@Override
	public boolean accepts(ModelElement element) {
		// Any element is accepted, including null.
		return true;
	}
	
	@Override
	public EventActionType getActionType() {
		return EventActionType.CREATE_DRAG;
	}

	/** {@inheritDoc} */
	public List<ITarget> getApiTargets() {
		return ComponentUtils.resolveTargets((List) targets);
	}
}

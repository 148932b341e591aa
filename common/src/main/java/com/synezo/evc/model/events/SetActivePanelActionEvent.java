/*
 * Describes a model action that makes a given Tab the active panel, optionally with a transition.
 * Setting the panel registers this action on the Tab as a target event action and unregisters it
 * from the previous Tab, so each Tab knows which actions point at it. Clones share the panel but
 * get their own transition copy, and equality looks only at the panel.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.events.transition.Transition;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.ISetActivePanel;
import com.synezo.prototyper.api.ui.event.transition.ITransition;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;

/**
 * Event action that sets the active panel of a Tabbed Box.
 *
 */
public class SetActivePanelActionEvent
		extends EventAction implements ISetActivePanel {

	/**
	 * Panel that will be active when the action is performed.
	 */
	private Tab panel;
	
	/**
	 * Transition to apply when the panel must be set active.
	 */
	private Transition transition;
	
	public SetActivePanelActionEvent(Tab panel, Transition transition) {
		super();
		// Going through setItem rather than assigning the field is what registers the new action
		// on the Tab.
		setItem(panel);
		this.transition = transition;
	}

	@Override
	public AbstractModel getItem() {
		return panel;
	}

	@Override
	public void setItem(AbstractModel item) {
		assert(item instanceof Tab);
		Tab newItem = (Tab)item;
		if (panel!=null) {
			this.panel.removeTargetEventAction(this);
		}
		this.panel = newItem;
		// Registration runs without a null check, so a non-null Tab is expected here.
		panel.addTargetEventAction(this);
	}

	public Transition getTransition() {
		return transition;
	}

	public void setTransition(Transition transition) {
		this.transition = transition;
	}

	@Override
	public EventAction getClone() {
		// The new instance registers itself on the same panel through its constructor; a null
		// transition stays null.
		return new SetActivePanelActionEvent(panel,(transition!=null?transition.getClone():transition));
	}

	public boolean equals(SetActivePanelActionEvent event) {
		// The transition is ignored, so two actions on the same panel with different transitions
		// compare equal.
		return event.getItem().equals(panel);
	}
	
	@Override
	public boolean equals(EventAction event) {
		if (!(event instanceof SetActivePanelActionEvent)) return false;
		return equals((SetActivePanelActionEvent)event);
	}

	@Override
	public boolean compatibleType(AbstractModel item) {
		if (item instanceof Tab) return true;
		return false;
	}
	
	@Override
	public EventActionType getType() {
		return EventActionType.SET_ACTIVE_PANEL;
	}

	@Override
	public ITarget getApiTarget() {
		return Utils.getApiEnsureValidTarget(panel);
	}

	@Override
	public ITransition getApiTransition() {
		return transition;
	}
}

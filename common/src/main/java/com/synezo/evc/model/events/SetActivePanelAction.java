/*
 * Event action that switches the active panel of TabPanel targets, with an optional transition. It
 * registers as an event handler on each TabPanel it targets and accepts only TabPanel elements, so
 * every target is cast to TabPanel when the list changes. Equality compares targets only.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.ISetActivePanel;
import com.synezo.prototyper.api.ui.event.transition.ITransition;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

public class SetActivePanelAction extends EventAction implements ISetActivePanel {

	private List<ModelElement> targets;
	private TransitionModel transition;
	
	public SetActivePanelAction (List<ModelElement> targets, TransitionModel transition)
	{
		this.targets = new ArrayList<ModelElement>();
		this.setTargets(targets);
		this.transition = transition;
	}

	@Override
	public List<ModelElement> getTargets() 
	{
		return this.targets;
	}

	@Override
	public void setTargets(List<ModelElement> newTargets) 
	{
		// Unregisters from the old panels before the list is replaced, then registers on the new
		// ones; a target that is not a TabPanel makes the cast throw.
		for (ModelElement c : this.targets)
		{
			((TabPanel)c).removeEventHandler(this);
		}
		this.targets.clear();
		this.targets.addAll(newTargets);
		for (ModelElement c : newTargets)
		{
			((TabPanel)c).addEventHandler(this);
		}
	}
	
	public TransitionModel getTransition()
	{
		return transition;
	}
	
	public void setTransition(TransitionModel transition)
	{
		this.transition = transition;
	}
	
	@Override
	public EventAction copy() 
	{
		// Clones the transition when there is one; through the constructor, the copy registers
		// itself on the same panels.
		return new SetActivePanelAction(this.targets, this.transition !=  null ? this.transition.copy() : this.transition);
	}
	
	/**
	 * Same count and every target of the other action found here, in any order. Transitions are
	 * ignored, so [p1,p2] with one transition matches [p2,p1] without one.
	 */
	public boolean isSameAs(SetActivePanelAction target)
	{
		if (target.getTargets().size() != this.targets.size())
		{
			return false;
		}
		
		for (ModelElement c : target.getTargets())
		{
			if (!this.targets.contains(c))
				{
					return false;
				}
		}
		return true;
	}
	
	@Override
	public boolean isSameAs(EventAction eventAction) 
	{
		if (! (eventAction instanceof SetActivePanelAction))
			return false;
		return this.isSameAs((SetActivePanelAction)eventAction);
	}

	@Override
	public boolean accepts(ModelElement target)
	{		
		if(!(target instanceof TabPanel))
		{
			return false;
		}	
		return true;
	}
	
	@Override
	public EventActionType getActionType() {
		return EventActionType.SET_ACTIVE_PANEL;
	}

	public List<ITarget> getApiTargets() {
		return ComponentUtils.resolveTargets((List) this.targets);
	}

	public ITransition getApiTransition() {
		return this.transition;
	}

	/** The transition shown on changing the panel, or null (getTransition). */
	public TransitionModel a() {
		return getTransition();
	}
}

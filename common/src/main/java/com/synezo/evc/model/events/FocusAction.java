/*
 * Event action that puts focus on a list of model elements and registers itself as an event
 * handler on each element it targets. setTargets keeps that registration in step with the list,
 * and copy builds a new action over the same elements. accepts admits only AbstractInput elements.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.ISetFocus;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

public class FocusAction extends EventAction implements ISetFocus {
	private List<ModelElement> targets;
	
	public FocusAction(List<ModelElement> targets){
		this.targets = new ArrayList<ModelElement>();
		this.setTargets(targets);
	}
	
	@Override
	public List<ModelElement> getTargets(){
		return this.targets;
	}

	/**
	 * Unregisters from the old targets before clearing, then registers on the new ones, so a
	 * component lists this action only while it is a target. Every element must be a
	 * CanvasComponentModel, or the cast throws.
	 */
	@Override
	public void setTargets(List<ModelElement> targets){
		for (ModelElement c : this.targets){
			((CanvasComponentModel)c).removeEventHandler(this);
		}
		this.targets.clear();
		this.targets.addAll(targets);
		for (ModelElement c : targets){
			((CanvasComponentModel)c).addEventHandler(this);
		}
	}
	
	/**
	 * The new instance puts the same element references into its own list and registers itself on
	 * each of them too.
	 */
	@Override
	public EventAction copy(){
		return new FocusAction(this.targets);
	}

	/**
	 * Order does not matter: the sizes must match and every target of the other action must be
	 * found here, so [a,b] matches [b,a].
	 */
	@Override
	public boolean isSameAs(EventAction eventAction) {
		if (! (eventAction instanceof FocusAction))
		{
			return false;
		}
		if (eventAction.getTargets().size() != this.targets.size()){
			return false;
		}
		for (ModelElement c : eventAction.getTargets()){
			if (!this.targets.contains(c)){
				return false;
			}
		}
		return true;
	}

	/**
	 * Only AbstractInput elements can take focus here; any other ModelElement is rejected.
	 */
	@Override
	public boolean accepts(ModelElement target) {
		if(!(target instanceof AbstractInput))
		{
			return false;
		}
		return true;
	}

	@Override
	public EventActionType getActionType() 
	{
		return EventActionType.FOCUS_ELEMENT;
	}

	/**
	 * Passes the raw target list to ComponentUtils through an unchecked cast to get the API
	 * targets.
	 */
	public List<ITarget> getApiTargets() {
		return ComponentUtils.resolveTargets((List) this.targets);
	}

}

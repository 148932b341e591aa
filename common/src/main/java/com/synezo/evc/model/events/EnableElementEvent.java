/*
 * An action that enables or disables a list of input elements. It keeps its own target list and
 * registers itself as an event handler on each target, moving that registration whenever the
 * targets are replaced. copy goes through the same constructor path, so the copy owns a separate
 * list and its own registrations. Matching compares targets only.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IEnableInput;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

public class EnableElementEvent extends EventAction implements IEnableInput {
	private boolean enabled = false;
	private List<ModelElement> targets = new ArrayList<ModelElement>();
	
	public EnableElementEvent(List<ModelElement> targets, boolean enabled){
		setTargets(targets);	
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public List<ModelElement> getTargets(){
		return targets;
	}
	
	/**
	 * The action unregisters from the old targets before the list is swapped, then registers on
	 * each new one. Every element, old and new, must be a CanvasComponentModel or the cast throws.
	 */
	public void setTargets(List<ModelElement> targets){
		for(ModelElement  element: this.targets) 
			((CanvasComponentModel) element).removeEventHandler(this);
		this.targets.clear();
		this.targets.addAll(targets);
		for(ModelElement  element: targets) 
			((CanvasComponentModel) element).addEventHandler(this);
	}
	
	@Override
	public EventAction copy() {
		return new EnableElementEvent(targets, enabled);
	}

	
	public boolean hasSameTargets(EnableElementEvent event){
		
		// Order does not count. [a, b] and [b, a] match because the sizes agree and each own
		// target is found in the other list.
		if(event.getTargets().size()!=targets.size()) return false;
		
		for(ModelElement element : targets)
			if(!event.getTargets().contains(element)) return false;
		
		return true;
	}

	@Override
	public boolean isSameAs(EventAction action) {
		if (!(action instanceof EnableElementEvent)) 
			return false;
		EnableElementEvent typedEvent = (EnableElementEvent)action;
		// The enabled flag is not compared, so an enabling and a disabling action on the same
		// targets count as the same.
		return hasSameTargets(typedEvent);
	}
	
	@Override
	public boolean accepts(ModelElement element){
		if(!(element instanceof AbstractInput))
			return false; 
		return true;
	}

    @Override
    public EventActionType getActionType() {
       return EventActionType.ENABLE_ELEMENT;
    }

	@Override
	public List<ITarget> getApiTargets() {
		return ComponentUtils.resolveTargets((List) targets);
	}

	@Override
	public Boolean setApiEnabled() {
		return enabled;
	}

	/** True when the action enables its targets, false when it disables them (isEnabled). */
	public boolean a() {
		return isEnabled();
	}
}

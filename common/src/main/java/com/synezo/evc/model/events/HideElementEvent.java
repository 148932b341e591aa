/*
 * An action that hides a list of display components, optionally with an effect. It registers
 * itself as an event handler on each target and moves that registration when the targets change.
 * Its copy gets its own target list and, when an effect is set, a copy of the effect. Matching
 * looks at targets only.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IDisplay;
import com.synezo.prototyper.api.ui.event.effect.IEffect;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

public class HideElementEvent extends EventAction implements IDisplay { 

	private List<ModelElement> targets = new ArrayList<ModelElement>();
	private EffectModel effect;
	
	public HideElementEvent(List<ModelElement> targets){
		setTargets(targets);
	}
	
	public List<ModelElement> getTargets(){
		return targets;
	}
	
	/**
	 * Each old and new target must be a CanvasComponentModel. The handler is removed from the old
	 * targets before being added to the new ones.
	 */
	public void setTargets(List<ModelElement> targets){
		for(ModelElement  element: this.targets) 
			((CanvasComponentModel) element).removeEventHandler(this);
		this.targets.clear();
		this.targets.addAll(targets);
		for(ModelElement  element: targets) 
			((CanvasComponentModel) element).addEventHandler(this);
	}
	
	public EffectModel getEffect(){
		return effect;
	}
	
	public void setEffect(EffectModel effect){
		this.effect = effect;
	}

	@Override
	public EventAction copy() {
		HideElementEvent copy = new HideElementEvent(targets);
		// The copy receives effect.copy() rather than the same effect object; with no effect, the
		// copy has none.
		if(getEffect()!=null)
			copy.setEffect(effect.copy());
		return copy;
	}

	public boolean hasSameTargets(HideElementEvent event){
		
		if(event.getTargets().size()!=targets.size()) return false;
		
		for(ModelElement element : targets)
			if(!event.getTargets().contains(element)) return false;
		
		return true;
	}
	
	@Override
	public boolean isSameAs(EventAction action) {
		if (!(action instanceof HideElementEvent)) {
			return false;
		}
		HideElementEvent typedEvent = (HideElementEvent)action;
		// The effect is not compared, so hides of the same targets with different effects count as
		// the same.
		return hasSameTargets(typedEvent);
	}

	@Override
	public boolean accepts(ModelElement element) {
		// Tab panels are refused even though they are action components.
		if (element instanceof ActionComponent && !(element instanceof TabPanel)) {
			return true;
		}
		return false;
	}

    @Override
    public EventActionType getActionType() {
       return EventActionType.HIDE_ELEMENT;
    }

	@Override
	public List<ITarget> getApiTargets() {
		return ComponentUtils.resolveTargets((List) targets);
	}

	@Override
	public ApiDisplayType getApiDisplayType() {
		return ApiDisplayType.HIDE;
	}

	@Override
	public IEffect getApiEffect() {
		return effect;
	}

	/** The effect shown with this action, or null (getEffect). */
	public EffectModel a() {
		return getEffect();
	}
}

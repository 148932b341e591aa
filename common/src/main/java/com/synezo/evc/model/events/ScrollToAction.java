/*
 * Event action that scrolls to a list of model elements, with a scroll type and an optional
 * effect. Like the other element actions, it registers itself as an event handler on each target,
 * and setTargets moves that registration when the list changes. copy clones the effect but shares
 * the target elements, and equality compares targets only.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IScrollTo;
import com.synezo.prototyper.api.ui.event.effect.IEffect;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

public class ScrollToAction extends EventAction implements IScrollTo {

	private List<ModelElement> targets;
	private EffectModel effect;
	
	private ApiScrollType scrollType;
	
	public ScrollToAction (List<ModelElement> targets, ApiScrollType scrollType){
		this.targets = new ArrayList<ModelElement>();
		this.setTargets(targets);
		this.scrollType = scrollType;
	}

	@Override
	public List<ModelElement> getTargets() {
		return this.targets;
	}
	
	public ApiScrollType getScrollType(){
		return scrollType;
	}
	
	public void setScrollType(ApiScrollType scrollType){
		this.scrollType = scrollType;
	}

	@Override
	public void setTargets(List<ModelElement> newTargets) {
		for (ModelElement c : this.targets){
			((CanvasComponentModel)c).removeEventHandler(this);
		}
		this.targets.clear();
		this.targets.addAll(newTargets);
		for (ModelElement c : newTargets){
			((CanvasComponentModel)c).addEventHandler(this);
		}
	}

	public EffectModel getEffect() {
		return effect;
	}

	public void setEffect(EffectModel effect) {
		this.effect = effect;
	}
	
	@Override
	public EventAction copy(){
		ScrollToAction esa = new ScrollToAction(this.targets, this.scrollType);
		if(this.getEffect() != null){
			esa.setEffect(this.effect.copy());
		}
		return esa;
	}

	
	/**
	 * Order-insensitive target match: the counts must be equal and each of this action's targets
	 * must be found in the other. Scroll type and effect are not compared.
	 */
	public boolean isSameAs(ScrollToAction target){
		if (target.getTargets().size() != this.targets.size()){
			return false;
		}
		for (ModelElement c : this.targets){
			if (!target.getTargets().contains(c)){
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean isSameAs(EventAction eventAction) {
		if (! (eventAction instanceof ScrollToAction)){
			return false;
		}
		return this.isSameAs((ScrollToAction)eventAction);
	}

	@Override
	public boolean accepts(ModelElement target) {
		// Any ActionComponent is accepted, TabPanel included, unlike ShowAction.
		if(!(target instanceof ActionComponent))
		{
			return false;
		}
		return true;
	}
	@Override
	public EventActionType getActionType() {
		return EventActionType.SCROLL_TO_ELEMENT;
	}

	public List<ITarget> getApiTargets() {
		return ComponentUtils.resolveTargets((List) this.targets);
	}

	public IEffect getApiEffect() {
		return this.effect;
	}

	public ApiScrollType getApiScrollType() {
		return this.scrollType;
	}
			

	/** The effect shown with this action, or null (getEffect). */
	public EffectModel b() {
		return getEffect();
	}
}

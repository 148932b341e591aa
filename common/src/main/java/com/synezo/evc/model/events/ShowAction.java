/*
 * Event action that shows a list of model elements, with an optional effect, and reports itself to
 * the API as a SHOW display. It registers as an event handler on each target and moves that
 * registration when setTargets replaces the list. copy clones the effect but keeps the same
 * targets, and equality compares targets only.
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

public class ShowAction extends EventAction implements IDisplay
{
	private List<ModelElement> targets;
	private EffectModel effect;
	
	public ShowAction(List<ModelElement> targets)
	{
		this.targets = new ArrayList<ModelElement>();
		this.setTargets(targets);
	}
	
	@Override
	public List<ModelElement> getTargets()
	{
		return this.targets;
	}

	@Override
	public void setTargets(List<ModelElement> targets)
	{
		// Old targets are unregistered before the clear, and the stored list's new contents are
		// registered after it; every element must be a CanvasComponentModel.
		for (ModelElement c : this.targets)
		{
			((CanvasComponentModel)c).removeEventHandler(this);
		}
		this.targets.clear();
		this.targets.addAll(targets);
		for (ModelElement c : this.targets)
		{
			((CanvasComponentModel)c).addEventHandler(this);
		}
	}

	public EffectModel getEffect()
	{
		return effect;
	}

	public void setEffect(EffectModel effect)
	{
		this.effect = effect;
	}

	@Override
	public EventAction copy()
	{
		// Builds a new action over the same targets, which also registers it on them, and copies
		// the effect only when one is set.
		ShowAction ha = new ShowAction(this.targets);
		if (this.getEffect() != null)
		{
			ha.setEffect(this.effect.copy());
		}
		return ha;

	}

	/**
	 * The sizes must match and each of the other action's targets must be present here, in any
	 * order; the effect is not compared.
	 */
	public boolean isSameAs(ShowAction target)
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
		if (!(eventAction instanceof ShowAction))
		{
			return false;
		}
		// Hands off to the other action's typed check, with this as its argument.
		return ((ShowAction)eventAction).isSameAs(this);
	}

	@Override
	public boolean accepts(ModelElement target)
	{
		// Any ActionComponent except a TabPanel; in this package, TabPanels are accepted by
		// SetActivePanelAction.
		if(target instanceof ActionComponent && !(target instanceof TabPanel))
		{
			return true;
		}
		return false;
	}

	@Override
	public EventActionType getActionType()
	{
		return EventActionType.SHOW_ELEMENT;
	}

	public List<ITarget> getApiTargets()
	{
		return ComponentUtils.resolveTargets((List) this.targets);
	}

	public ApiDisplayType getApiDisplayType()
	{
		// Always SHOW, since this class only shows elements.
		return ApiDisplayType.SHOW;
	}

	public IEffect getApiEffect()
	{
		return this.effect;
	}

	/** The effect shown with this action, or null (getEffect). */
	public EffectModel a() {
		return getEffect();
	}
}

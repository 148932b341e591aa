package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IDisplay;
import com.synezo.prototyper.api.ui.event.effect.IEffect;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

/**
 * Event action that makes an item visible/invisible.
 *
 */
public class HideElementActionEvent
		extends EventAction implements IDisplay {

	/**
	 * It will be <code>true</code> if the item will be hidden, <code>false</code> if it must be shown.
	 */ 
	private boolean hide = false;
	
	/**
	 * Item referenced by this action.
	 */ 
	private IItem item;
	
	/**
	 * Effect to apply when the element is hidden/shown. If this is null, the default effect wil be applied.
	 */
	private Effect effect;
	
	/**
	 * Constructor.
	 * @param item Item referenced to be hidden/shown.
	 * @param toHide Indicates if the item must be hidden or shown. <code>true</code> if it will be hidden,
	 * <code>false</code> if it must be shown. 
	 */
	public HideElementActionEvent(IItem item, boolean toHide) {
		// The item is registered through setItem, so a newly built action already appears among
		// the item's target actions.
		super();
		setItem((GraphicalLook)item);
		hide = toHide;
	}

	/**
	 * Indicates if the element must be hidden or displayed.
	 * @return <code>true</code> if the element must be hidden, <code>false</code> if it must be displayed.
	 */
	public boolean isHide() {
		return hide;
	}

	/**
	 * Sets if the element must be hidden or displayed.
	 * @param value
	 * <code>true</code> if the element must be hidden, <code>false</code> if it must be displayed.
	 */
	public void setHide(boolean value) {
		hide = value;
	}

	@Override
	public AbstractModel getItem() {
		return (AbstractModel)item;
	}

	@Override
	public void setItem(AbstractModel item) {
		// Detach from the old item before replacing it and attach to the new one afterwards, so
		// each item's target-action list names only the actions that currently point at it. A null
		// item is left unregistered.
		assert(item instanceof IItem);
		IItem newItem = (IItem)item;
		if (this.item!=null) ((GraphicalLook)(this.item)).removeTargetEventAction(this);
		this.item = newItem;
		if (this.item!=null) ((GraphicalLook)(newItem)).addTargetEventAction(this);
	}
	
	/**
	 * Gets the effect associated to the action.
	 * @return Effect associated to the action. If null, the default effect of the application
	 * will be applied.
	 */
	public Effect getEffect() {
		return effect;
	}
	
	/**
	 * Sets the effect associated to the action.
	 * @param effect Effect to set. If null, the default effect of the application will be applied.
	 */
	public void setEffect(Effect effect) {
		this.effect = effect;
	}

	@Override
	public EventAction getClone() {
		// The copy shares the item and registers itself with it as a separate target action. The
		// effect is cloned so the two actions never share one Effect.
		HideElementActionEvent ev = new HideElementActionEvent(item, hide);
		if (this.getEffect() != null) {
			ev.setEffect(effect.getClone());
		}
		return ev;
	}
	
	public boolean equals(HideElementActionEvent action) {
		if (	(action.getItem().equals(item)) &&
				(action.isHide()==hide)) {
			return true;
		}
		return false;
	}

	/**
	 * Only the item is compared; two actions on the same item count as equal even when one hides
	 * and the other shows.
	 */
	@Override
	public boolean equals(EventAction event) {
		if (!(event instanceof HideElementActionEvent)) return false;
		HideElementActionEvent action = (HideElementActionEvent)event;
		return (action.getItem().equals(item));
	}
	
	@Override
	public boolean compatibleType(AbstractModel item) {
		// Tabs are excluded even though they are items.
		if ((item instanceof IItem) && !(item instanceof Tab)) return true;
		return false;
	}
	
	@Override
	public EventActionType getType() {
		return EventActionType.HIDE_ELEMENT;
	}

	@Override
	public ITarget getApiTarget() {
		return Utils.getApiEnsureValidTarget((ITarget) item);
	}

	@Override
	public ApiDisplayType getApiDisplayType() {
		return hide ? ApiDisplayType.HIDE : ApiDisplayType.SHOW;
	}

	@Override
	public IEffect getApiEffect() {
		return effect;
	}
}

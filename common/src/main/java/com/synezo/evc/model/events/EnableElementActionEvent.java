package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IEnableInput;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

public class EnableElementActionEvent extends EventAction implements IEnableInput{
	private boolean enable = false;

	private GraphicalLook item;

	/**
	 * Constructor for the enable/disable action
	 * @param item (GraphicalLook)
	 * @param enable (boolean)
	 */
	public EnableElementActionEvent(GraphicalLook item, boolean enable) {
		// Going through setItem registers the new action with its item at construction.
		this.setItem(item);
		this.enable = enable;
	}

	/**
	 * Gets whether the element should be enabled
	 * @return (boolean)
	 */
	public boolean isEnable() {
		return enable;
	}

	/**
	 * Sets whether the action should enable (true)
	 * or disable (false) the item.
	 * @param enable (boolean)
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * Returns the graphical look which will be affected
	 * @return (GraphicalLook)
	 */
	@Override
	public GraphicalLook getItem(){
		return this.item;
	}

	/**
	 * Sets a graphical look to be affected
	 * by the action
	 * @param form (AbstractModel)
	 */
	@Override
	public void setItem(AbstractModel form){
		// Checked only when assertions are enabled. Otherwise any GraphicalLook passes, and other
		// models throw ClassCastException at the cast.
		assert(form instanceof AttributeForm || form instanceof RadioButtonDataView);

		GraphicalLook itemneu = (GraphicalLook)form;
		// Deregister from the old item before switching, so an item's target list only holds
		// actions that point at it. Setting the same item again removes it and re-adds it.
		if(this.item!=null)
			this.item.removeTargetEventAction(this);

		this.item = itemneu;

		// Null is allowed and leaves the action with no item.
		if(itemneu!=null)
			itemneu.addTargetEventAction(this);
	}

	/**
	 * Retrieves an equivalent action for this enabling action
	 * @return (EventAction)
	 */
	@Override
	public EventAction getClone(){
		// The clone is registered with the same item through its constructor.
		return new EnableElementActionEvent(this.item, this.enable);
	}

	/**
	 * Compares this action to the received as a parameter
	 * @param act (EventAction)
	 * @return (boolean) True if they are the same; false in other case.
	 */
	@Override
	public boolean equals(EventAction act){
		if(!(act instanceof EnableElementActionEvent)) // check if both are same action
			return false;

		EnableElementActionEvent action = (EnableElementActionEvent)act;
		// The enable flag is not compared, so enabling and disabling one item count as equal.
		return action.getItem() == null ? this.item == null : action.getItem().equals(this.item);
	}

	/**
	 * Verifies if the received item is able to be affected by the
	 * action.
	 * @param item (AbstractModel)
	 * @return (boolean) True if the item can be affected by the action;
	 * false in other case
	 */
	@Override
	public boolean compatibleType(AbstractModel item) {
		if(!(item instanceof AttributeForm) && !(item instanceof RadioButtonDataView))
			return false;
		return true;
	}

	/**
	 * Retrieves the type of the action
	 * @return (EventActionType) Type of the action
	 */
	@Override
	public EventActionType getType() {
		return EventActionType.ENABLE_ELEMENT;
	}
	@Override
	public ITarget getApiTarget() {
		return Utils.getApiEnsureValidTarget((ITarget) item);
	}
	@Override
	public Boolean setApiEnabled() {
		// Returns the flag: true enables, false disables.
		return this.enable;
	}
}

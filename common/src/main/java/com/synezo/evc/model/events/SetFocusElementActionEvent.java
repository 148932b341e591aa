/*
 * Describes a model action that gives the input focus to one item. The item is kept as an IItem
 * but handled as a GraphicalLook: setItem unregisters this action from the old item and registers
 * it on the new one. The constructor goes through setItem, so every instance, clones included, is
 * registered on its item.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.ISetFocus;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

/**
 * Action that gives the focus to an element.
 *
 */
public class SetFocusElementActionEvent
		extends EventAction implements ISetFocus {

	/**
	 * Item that will be focused.
	 */ 
	private IItem item;

	public SetFocusElementActionEvent(IItem item) {
		super();
		setItem((GraphicalLook)item);
	}

	@Override
	public AbstractModel getItem() {
		return (AbstractModel)item;
	}

	@Override
	public void setItem(AbstractModel newItem) {
		// The assert checks only IItem, while the registration calls below cast to GraphicalLook.
		assert(newItem instanceof IItem);
		IItem item_ = (IItem)newItem;
		if (item!=null) ((GraphicalLook)(item)).removeTargetEventAction(this);
		item = item_;
		if (item!=null) ((GraphicalLook)(item_)).addTargetEventAction(this);
	}

	@Override
	public EventAction getClone() {
		// The clone shares the same item and registers itself on it as a second target action.
		return new SetFocusElementActionEvent(item);
	}
	
	@Override
	public boolean equals(EventAction event) {
		if (!(event instanceof SetFocusElementActionEvent)) return false;
		SetFocusElementActionEvent action = (SetFocusElementActionEvent)event;
		// Only the focused item is compared; the argument's item must be non-null, or equals
		// throws.
		return action.getItem().equals(item);
	}

	@Override
	public boolean compatibleType(AbstractModel item) {
		if ((item instanceof IItem)) return true;
		return false;
	}
	
	@Override
	public EventActionType getType() {
		return EventActionType.FOCUS_ELEMENT;
	}

	@Override
	public ITarget getApiTarget() {
		return Utils.getApiEnsureValidTarget((ITarget) item);
	}
}

package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IComponent;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IInsertInto;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

/**
 * Event action that inserts an item into a container.
 *
 */
public class InsertIntoElementActionEvent extends EventAction implements IInsertInto {

	/**
	 * Item to move to the container.
	 */
	private IItem item;
	/**
	 * Container where the item will be inserted.
	 */
	private IItemContainer container;
	
	/**
	 * Constructor. Sets the item to insert and the target container.
	 * @param item Item to add to the container.
	 * @param target Target container.
	 */
	public InsertIntoElementActionEvent(IItem item, IItemContainer target) {
		super();
		// The item is registered first, then the container. Each setter keeps its own
		// target-action registration.
		setItem((GraphicalLook)item);
		setTargetContainer(target);
	}
	
	/**
	 * Gets the target container where the item will be inserted.
	 * @return Target container where the item will be inserted.
	 */
	public IItemContainer getTargetContainer() {
		return container;
	}
	
	/**
	 * Sets the target container where the item will be inserted.
	 * @param target Target container where the item will be inserted.
	 */
	public void setTargetContainer(IItemContainer target) {
		// The container keeps its own target-action registration, separate from the item's, so
		// this action appears under both the moved item and the destination.
		if (container != null ) {
			((GraphicalLook)container).removeTargetEventAction(this);
		}
		container = target;
		if (container != null ) {
			((GraphicalLook)container).addTargetEventAction(this);
		}
	}
	
	@Override
	public AbstractModel getItem() {
		return (AbstractModel)item;
	}
	
	@Override
	public void setItem(AbstractModel newItem) {
		AbstractModel item_ = newItem;
		// A Tab is replaced by its tabbed box, so inserting a tab moves the whole box and the box
		// is what gets registered.
		if (item_ instanceof Tab) item_ = ((Tab)newItem).getTabbedBox();
		assert(item_ instanceof IItem);
		IItem auxItem = (IItem)item_;
		if (item != null) {
			((GraphicalLook)item).removeTargetEventAction(this);
		}
		item = auxItem;
		if (item != null) {
			((GraphicalLook)item).addTargetEventAction(this);
		}
	}

	@Override
	public EventAction getClone() {
		// The copy shares the item and the container, and it registers itself with both.
		return new InsertIntoElementActionEvent(item, container);
	}

	public boolean equals(InsertIntoElementActionEvent action) {
		if (	action.getItem().equals(item) &&
				action.getTargetContainer().equals(container)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(EventAction event) {
		if (!(event instanceof InsertIntoElementActionEvent)) return false;
		InsertIntoElementActionEvent ev = (InsertIntoElementActionEvent)event;
		// Both the item and the container must match, unlike most actions here, which compare only
		// the item.
		if (ev.getItem().equals(item) && ev.getTargetContainer().equals(container)) return true;
		return false;
	}

	@Override
	public boolean compatibleType(AbstractModel item) {
		if (item instanceof IItem) return true;
		return false;
	}
	
	@Override
	public EventActionType getType() {
		return EventActionType.INSERT_INTO_ELEMENT;
	}

	@Override
	public ITarget getApiTarget() {
		return Utils.getApiEnsureValidTarget((ITarget) item);
	}

	@Override
	public ICanvasComponent getApiTargetContainer() {
		return (ICanvasComponent) Utils.getApiEnsureValidTarget((ITarget) container);
	}
}

package com.synezo.evc.model.events;

import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.ITargetedAction;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

/**
 * Action that makes its item draggable. Revert and containment are plain flags copied into clones.
 */
public class CreateDragActionEvent extends EventAction implements ITargetedAction{

	private boolean revert = false;
	private boolean containment = false;

	private GraphicalLook item;

	/**
	 * Drag and drop action constructor
	 * @param item (GraphicalLook)
	 */
	public CreateDragActionEvent(GraphicalLook item, boolean revert, boolean containment) {
		// Going through setItem applies the same cast during construction.
		this.setItem(item);
		this.revert = revert;
		this.containment = containment;
	}

	/**
	 * Retrieves whether the draggable has revert behavior
	 * @return (boolean)
	 */
	public boolean hasRevert(){
		return this.revert;
	}

	/**
	 * Sets whether the draggable has revert behavior
	 * @param revert (boolean)
	 */
	public void setRevert(boolean revert){
		this.revert = revert;
	}

	/**
	 * Retrieves whether the draggable has containment behavior
	 * @return (boolean)
	 */
	public boolean isContainment(){
		return this.containment;
	}

	/**
	 * Sets whether the draggable has containment behavior
	 * @param containment (boolean)
	 */
	public void setContainment(boolean containment){
		this.containment = containment;
	}

	/**
	 * Retrieves the graphical look which will be effected
	 * with the create drag behavior
	 * @return (GraphicalLook)
	 */
	@Override
	public GraphicalLook getItem() {
		return this.item;
	}

	/**
	 * Sets a GraphicalLook to be effected with
	 * the create drag behavior
	 * @param item (AbstractModel)
	 */
	@Override
	public void setItem(AbstractModel item) {
		// Only casts and stores: a model that is not a GraphicalLook throws ClassCastException,
		// null is kept, and no target back-reference is added here.
		this.item = (GraphicalLook)item;
	}

	/**
	 * Retrieves a clone for this action
	 * @return (EventAction)
	 */
	@Override
	public EventAction getClone() {
		// The clone shares the same item; only the flags are copied by value.
		return new CreateDragActionEvent(this.item, this.revert, this.containment);
	}

	/**
	 * Compares this action and the action received as a paramater
	 * @param act (EventAction)
	 * @return (boolean) True if they are the same; false in other case
	 */
	@Override
	public boolean equals(EventAction act) {
		if(!(act instanceof CreateDragActionEvent))
			return false;
		CreateDragActionEvent action = (CreateDragActionEvent)act;
		// Only the item is compared, so two drags on one item with different revert or containment
		// are equal. Throws NullPointerException if the other action has no item.
		return action.getItem().equals(this.item);
	}

	/**
	 * Verifies if the graphical look received as a parameter
	 * is compatible with this action. Every item is compatible.
	 * @param item (AbstractModel)
	 * @return (boolean) Always true.
	 */
	@Override
	public boolean compatibleType(AbstractModel item) {
		return true;
	}

	/**
	 * Retrieves the type of this action
	 * @return (EventActionType)
	 */
	@Override
	public EventActionType getType() {
		return EventActionType.CREATE_DRAG;
	}

	@Override
	public ITarget getApiTarget() {
		return Utils.getApiEnsureValidTarget((ITarget) this.item);
	}

}

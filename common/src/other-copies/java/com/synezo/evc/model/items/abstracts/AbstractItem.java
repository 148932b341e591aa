package com.synezo.evc.model.items.abstracts;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

/**
 * Base for items placed in an AbstractItemGroup, with hidden, locked and info flags kept here
 * alongside the superclass look.
 */
public abstract class AbstractItem extends GraphicalLook implements IItem {
	
	protected AbstractItemGroup parent;
	
	private boolean hidden;
	private boolean locked;
	private String info = "";
	
	private IItem restorePreviousItem;
	
	public final static String RESELECT_ITEM = "selectItem";
	public final static String APPEND_RESELECT_ITEM = "selectEvent";
	public final static String FOCUS_ITEM = "focusItem";
	public final static String ERASE_FEEDBACK = "eraseFeedback";
	public final static String RESELECT_ITEM_ON_VIEWER = "selectItemViewer";
	public final static String FOCUS_ITEM_LOCATION = "focusArea";
	
	/**
	 * Creates the item inside the given parent with a new UUID.
	 */
	public AbstractItem(AbstractItemGroup parent) {
		this(parent, getNewUUID());
	}
	
	/**
	 * Creates the item inside the given parent with the given UUID.
	 */
	public AbstractItem(AbstractItemGroup parent, String uuid) {
		super();
		
		this.parent = parent;
		this.uuid = uuid;
		
		// A new user id is created only when there is a parent; a parentless item gets none here.
		if(parent != null) {
		    this.userId = createNewId();
		}
	}
	
	public AbstractItemGroup getParentItemGroup() {
		return this.parent;
	}

	public void setParentItemGroup(AbstractItemGroup parent) {
		this.parent = parent;
	}

	public abstract AbstractItem getClone(AbstractItemGroup parent);
	
	/**
	 * Records the sibling just before this item so restore() can put it back in the same place.
	 * The first item (index 0) clears the record; one not found (-1) records nothing.
	 */
	public void remove(boolean fireEvent) {
		int position = this.getContainerParent().getIItems().indexOf(this);
		if(position > 0) {
			restorePreviousItem = (IItem) this.getContainerParent().getIItems().get(position - 1);
		} else if(position == 0) {
			restorePreviousItem = null;
		}
		this.getContainerParent().removeIItem(this, fireEvent);
	}
	
	public void remove() {
	    remove(true);
	}

	/**
	 * Reinserts after the sibling recorded by remove(); that field is null if the item was last
	 * removed from the first position or has never been removed from a position above the first.
	 */
	public void restore() {
		this.getContainerParent().addIItem(this, this.restorePreviousItem);
	}
	
	public boolean canGroup() {
		return false;
	}
	
	/**
	 * Returns the key in the xml locale, that can provide
	 * the localized name of this Item.
	 * By default it is null, some AbstractItems might override
	 * it.
	 * 
	 * @return String
	 */
	public String getLocaleKey() {
		return null;
	}

	/**
	 * ORDER and DISTRIBUTE hold only in a parent with a FREE layout, and ISINGROUP only inside a
	 * GroupContainer. Other conditions go to the superclass. These three need a parent to be set.
	 */
	public boolean checkCondition(String condition) {
		if(condition.equals("ORDER") || condition.equals("DISTRIBUTE")) {
			if(getParentItemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
				return true;
			}
		} else if(condition.equals("ISINGROUP")) {
			if(getParentItemGroup() instanceof GroupContainer) {
				return true;
			}
		} else {
			return super.checkCondition(condition);
		}
		return false;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}
	@Override
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	@Override
	public boolean isLocked() {
		return locked;
	}
	@Override
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	@Override
	public String getInfo() {
		return info;
	}
	@Override
	public void setInfo(String info) {
		this.info = info;
	}
	
	/**
	 * Reports the same hidden flag as isHidden(), boxed.
	 */
	@Override
	public Boolean isApiHidden() {
		return hidden;
	}
}

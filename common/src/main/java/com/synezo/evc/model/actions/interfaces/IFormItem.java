package com.synezo.evc.model.actions.interfaces;

import com.synezo.evc.model.businessObjects.ObjectAttribute;

/**
 * A form input bound to a field of a data master.
 */
public interface IFormItem extends IItem {

	public ObjectAttribute getObjectAttribute();

	public void setObjectAttribute(ObjectAttribute objectAttribute);

	/**
	 * Unregisters the input from its field, when the input is removed.
	 */
	public void removeReferences();

	/**
	 * Registers the input again with its field, when a removal is undone.
	 */
	public void restoreReferences();

	/** The older type of the field the input is bound to. */
	public com.synezo.evc.model.businessObjects.AttributeType getAttType();
}

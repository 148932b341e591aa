package com.synezo.evc.model.businessLogic;

/**
 * An element whose selected value expressions can read and events can set.
 */
public interface IMutableSelectedValueItem {

	public MutableSelectedValue getMutableSelectedValue();

	public void setMutableSelectedValue(Object value);

	/** Gives the item its default selection again. */
	public void resetSelectedValue();
}

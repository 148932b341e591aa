package com.synezo.evc.model.businessLogic;

/**
 * An element whose value expressions can read and events can set.
 */
public interface IMutableValueItem {

	public ExpressionProperty getMutableValue();

	public void setMutableValue(Object value);

	/** The value the item shows before anything changes it. */
	public Object getDefaultValue();

	/** Gives the item its default value again. */
	public void resetValue();
}

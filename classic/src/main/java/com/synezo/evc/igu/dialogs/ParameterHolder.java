package com.synezo.evc.igu.dialogs;

import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

/**
 * Interface for operation instance parameter holders.
 */
public interface ParameterHolder {
	/**
	 * @return true if this holder's parameter can be used by the operation it represents.
	 */
	boolean isApplicable();

	/**
	 * Changes the parameter's value.
	 * @param value the parameter's new value.
	 */
	void setValue(Object value);

	/**
	 * @return the parameter's current value.
	 */
	Object getValue();

	/**
	 * @return this holder's parameter.
	 */
	OperationParameter getParameter();

	/**
	 * @return true if this is a read-only parameter.
	 */
	boolean isReadOnly();

	/**
	 * @return true if this is a required parameter.
	 */
	boolean isRequired();

	/**
	 * @return the index of this holder.
	 */
	int getIndex();

	/**
	 * Enables or disables this holder's viewer.
	 * @param enabled whether the viewer is enabled.
	 */
	void setEnabled(boolean enabled);

	/**
	 * Show or hide this holder's viewer.
	 * @param enabled whether the viewer is visible.
	 */
	void setVisible(boolean enabled);
}

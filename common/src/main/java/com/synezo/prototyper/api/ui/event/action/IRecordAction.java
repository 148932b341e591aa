package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.event.IFunction;

/**
 * This interface is the specific representation of the Function action on the
 * model.
 * 
 */
public interface IRecordAction extends ITargetedAction {

	/**
	 * Returns the function to run on the target for the Function action.
	 */
	IFunction getApiFunction();
}

package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.event.IExpression;

/**
 * This interface is the specific representation of the Set selection action on
 * the model.
 * 
 */
public interface ISetSelection extends ITargetedAction {

	/**
	 * Expression giving the selection to apply to the target.
	 */
	IExpression getApiValue();

}

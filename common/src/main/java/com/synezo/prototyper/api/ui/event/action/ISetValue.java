package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.event.IExpression;

/**
 * This interface is the specific representation of the Set value action on the
 * model.
 * 
 */
public interface ISetValue extends ITargetedAction {
	/**
	 * Expression whose result becomes the value of the target.
	 */
	IExpression getApiValue();

}

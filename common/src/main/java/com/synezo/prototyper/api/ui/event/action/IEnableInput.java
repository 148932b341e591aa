package com.synezo.prototyper.api.ui.event.action;

/**
 * This interface is the specific representation of the Enable input action on
 * the model.
 * 
 */
public interface IEnableInput extends ITargetedAction {

	/**
	 * Takes no argument and returns a boxed Boolean, which can be null.
	 */
	Boolean setApiEnabled();
}

package com.synezo.prototyper.api.ui.event.action;

/**
 * This interface is the specific representation of the Pause action on the
 * model.
 * 
 */
public interface IPause extends IAction {

	/**
	 * Length of the pause as a boxed Long, which can be null.
	 */
	Long getApiDelay();

}

package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.event.transition.ITransition;

/**
 * This interface is the specific representation of the Set active panel action
 * on the model.
 * 
 */
public interface ISetActivePanel extends ITargetedAction {

	/**
	 * Transition shown when the target panel becomes the active one.
	 */
	ITransition getApiTransition();
}

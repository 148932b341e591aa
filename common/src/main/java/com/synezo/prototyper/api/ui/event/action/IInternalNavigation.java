package com.synezo.prototyper.api.ui.event.action;

import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.event.transition.ITransition;

/**
 * This interface is the specific representation of the Internal navigation
 * action on the model.
 * 
 */
public interface IInternalNavigation extends INavigate {

	ITransition getApiTransition();

	/**
	 * Screen to open; getApiTransition gives the transition used to reach it.
	 */
	IScreen getApiScreen();
}

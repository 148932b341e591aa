package com.synezo.prototyper.api.ui.event.action;

/**
 * This interface is the specific representation of the External navigation
 * action on the model.
 * 
 */
public interface IExternalNavigation extends INavigate {

	/**
	 * Address to open; popup and window settings come from INavigate.
	 */
	String getApiURL();
}

package com.synezo.evc.gui.dialogs;

/**
 * ActionCallbacks is an interface for setting the action for each button
 *
 */
public interface ActionCallbacks {

	/**
	 * Action for the primary button
	 */
	void onPrimary();
	
	/**
	 * Action for the secondary button
	 */
	void onSecondary();
	
}

package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.jface.action.Action;

/**
 * Action to be fired to go to our support site.
 * 
 *
 */
public class GoToSupportAction extends Action {

	/** action id. */
	public static String SUPPORT_ACTION_ID = "com.synezo.evc.igu.actions.GoToSupport";
	
	/**
	 * Constructor.
	 */
	public GoToSupportAction() {
		this.setText(Messages2.getMessage("GoToSupportAction_0"));
		this.setId(SUPPORT_ACTION_ID);
	}
	
	/**
	 * Opens the support site in the browser.
	 */
	@Override
	public void run() {
		// Opens the support page in an external browser on every run; the action keeps no state.
		BrowserLauncher.openWithBrowser("http://support.vendor.example");
	}
}

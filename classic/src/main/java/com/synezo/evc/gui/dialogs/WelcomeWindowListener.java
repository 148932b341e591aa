/*
 * On each selection, saves the welcome dialog's don't-show-again checkbox into the plugin
 * preference showWelcomeWindow. It stores the inverse, so a checked box writes false.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class WelcomeWindowListener implements SelectionListener {

	final WelcomeDialog page;

	WelcomeWindowListener(WelcomeDialog welcome) {
		this.page = welcome;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		EVCPlugin.getDefault().getPreferenceStore()
				.setValue("showWelcomeWindow", !page.dontShowAgainButton.getSelection());
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {

	}

}

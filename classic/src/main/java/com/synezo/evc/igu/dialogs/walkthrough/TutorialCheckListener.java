/*
 * Each selection stores the inverse of the StartDialog checkbox state under the plugin preference
 * "showTutorial". A checked box stores false and an unchecked box stores true.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TutorialCheckListener implements SelectionListener {

	final StartDialog sd;

	TutorialCheckListener(StartDialog startdialog) {
		super();
		sd = startdialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}

	public void widgetSelected(SelectionEvent e) {
		EVCPlugin.getDefault().getPreferenceStore().setValue("showTutorial",
				!sd.checkbox.getSelection());
	}
}

/*
 * Opens the general workbench preferences dialog when this view preferences action runs, by
 * overriding openViewPreferencesDialog.
 */
package com.synezo.evc.igu.main.actions;

import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.preferences.ViewPreferencesAction;

/**
 * Action responsible of opening preferences editor.
 */
class PreferencesAction extends ViewPreferencesAction {

	final MainWindowActions owner;

	PreferencesAction(MainWindowActions owner) {
		super();
		this.owner = owner;
	}

	public void openViewPreferencesDialog() {
		// Null arguments give no parent shell, no preselected page and no page filter, so all
		// preference pages are listed.
		PreferencesUtil.createPreferenceDialogOn(null,null,null,null).open();
	}
}

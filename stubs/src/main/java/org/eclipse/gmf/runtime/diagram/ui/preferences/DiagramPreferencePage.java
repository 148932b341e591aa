/*
 * Base of the GMF runtime's diagram preference page stand-ins: a page with one boolean field per preference
 * key it lists, kept in the page's preference store.
 */
package org.eclipse.gmf.runtime.diagram.ui.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.swt.widgets.Composite;

import org.eclipse.gmf.runtime.common.ui.preferences.AbstractPreferencePage;

abstract class DiagramPreferencePage extends AbstractPreferencePage {

	/** Pairs of preference key and label. */
	protected abstract String[][] getBooleanPreferences();

	@Override
	protected void addFields(Composite parent) {
		for (String[] preference : getBooleanPreferences()) {
			addField(new BooleanFieldEditor(preference[0], preference[1], parent));
		}
	}

	@Override
	protected void initHelp() {
	}
}

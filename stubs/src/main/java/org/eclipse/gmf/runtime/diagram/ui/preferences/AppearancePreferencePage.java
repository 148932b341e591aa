/*
 * Stand-in for the GMF runtime's AppearancePreferencePage: the diagram appearance preferences.
 */
package org.eclipse.gmf.runtime.diagram.ui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Sets one default here; GMF's page also sets font and color defaults.
 */
public class AppearancePreferencePage extends DiagramPreferencePage {

	public static void initDefaults(IPreferenceStore store) {
		store.setDefault("Appearance.showConnectionLabels", true);
	}

	@Override
	protected String[][] getBooleanPreferences() {
		return new String[][] {{"Appearance.showConnectionLabels", "Show connection labels"}};
	}
}

/*
 * Stand-in for the GMF runtime's ConnectionsPreferencePage: the diagram connection preferences.
 */
package org.eclipse.gmf.runtime.diagram.ui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

public class ConnectionsPreferencePage extends DiagramPreferencePage {

	public static void initDefaults(IPreferenceStore store) {
		store.setDefault("Connectors.rectilinear", false);
	}

	@Override
	protected String[][] getBooleanPreferences() {
		return new String[][] {{"Connectors.rectilinear", "Rectilinear connections"}};
	}
}

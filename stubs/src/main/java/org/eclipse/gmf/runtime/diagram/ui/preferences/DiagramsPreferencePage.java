/*
 * Stand-in for the GMF runtime's DiagramsPreferencePage: the general diagram preferences.
 */
package org.eclipse.gmf.runtime.diagram.ui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

public class DiagramsPreferencePage extends DiagramPreferencePage {

	public static void initDefaults(IPreferenceStore store) {
		store.setDefault("Global.showConnectionHandles", true);
	}

	@Override
	protected String[][] getBooleanPreferences() {
		return new String[][] {{"Global.showConnectionHandles", "Show connection handles"}};
	}
}

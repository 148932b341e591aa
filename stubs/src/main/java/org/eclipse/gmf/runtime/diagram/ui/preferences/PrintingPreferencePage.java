/*
 * Stand-in for the GMF runtime's PrintingPreferencePage: the diagram printing preferences.
 */
package org.eclipse.gmf.runtime.diagram.ui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

public class PrintingPreferencePage extends DiagramPreferencePage {

	public static void initDefaults(IPreferenceStore store) {
		store.setDefault("Printing.landscape", false);
	}

	@Override
	protected String[][] getBooleanPreferences() {
		return new String[][] {{"Printing.landscape", "Landscape"}};
	}
}

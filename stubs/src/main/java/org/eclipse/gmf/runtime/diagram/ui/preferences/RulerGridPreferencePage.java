/*
 * Stand-in for the GMF runtime's RulerGridPreferencePage: the diagram ruler and grid preferences.
 */
package org.eclipse.gmf.runtime.diagram.ui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Unlike GMF's page, sets no ruler unit or grid spacing defaults.
 */
public class RulerGridPreferencePage extends DiagramPreferencePage {

	public static void initDefaults(IPreferenceStore store) {
		store.setDefault("RulerGrid.showRulers", false);
		store.setDefault("RulerGrid.showGrid", false);
		store.setDefault("RulerGrid.snapToGrid", false);
	}

	@Override
	protected String[][] getBooleanPreferences() {
		return new String[][] {{"RulerGrid.showRulers", "Show rulers"}, {"RulerGrid.showGrid", "Show grid"},
				{"RulerGrid.snapToGrid", "Snap to grid"}};
	}
}

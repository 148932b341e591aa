/*
 * Stand-in for the GMF runtime's RulerGridPreferencePage: the diagram ruler and grid preferences.
 */
package org.eclipse.gmf.runtime.diagram.ui.preferences;

public class RulerGridPreferencePage extends DiagramPreferencePage {

	@Override
	protected String[][] getBooleanPreferences() {
		return new String[][] {{"RulerGrid.showRulers", "Show rulers"}, {"RulerGrid.showGrid", "Show grid"},
				{"RulerGrid.snapToGrid", "Snap to grid"}};
	}
}

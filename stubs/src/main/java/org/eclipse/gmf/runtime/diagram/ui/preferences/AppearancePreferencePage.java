/*
 * Stand-in for the GMF runtime's AppearancePreferencePage: the diagram appearance preferences.
 */
package org.eclipse.gmf.runtime.diagram.ui.preferences;

public class AppearancePreferencePage extends DiagramPreferencePage {

	@Override
	protected String[][] getBooleanPreferences() {
		return new String[][] {{"Appearance.showConnectionLabels", "Show connection labels"}};
	}
}

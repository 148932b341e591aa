/*
 * Stand-in for the GMF runtime's ConnectionsPreferencePage: the diagram connection preferences.
 */
package org.eclipse.gmf.runtime.diagram.ui.preferences;

public class ConnectionsPreferencePage extends DiagramPreferencePage {

	@Override
	protected String[][] getBooleanPreferences() {
		return new String[][] {{"Connectors.rectilinear", "Rectilinear connections"}};
	}
}

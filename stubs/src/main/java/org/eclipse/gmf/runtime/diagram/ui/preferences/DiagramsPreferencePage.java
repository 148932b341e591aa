/*
 * Stand-in for the GMF runtime's DiagramsPreferencePage: the general diagram preferences.
 */
package org.eclipse.gmf.runtime.diagram.ui.preferences;

public class DiagramsPreferencePage extends DiagramPreferencePage {

	@Override
	protected String[][] getBooleanPreferences() {
		return new String[][] {{"Global.showConnectionHandles", "Show connection handles"}};
	}
}

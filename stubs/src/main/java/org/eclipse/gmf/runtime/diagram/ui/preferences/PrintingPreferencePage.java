/*
 * Stand-in for the GMF runtime's PrintingPreferencePage: the diagram printing preferences.
 */
package org.eclipse.gmf.runtime.diagram.ui.preferences;

public class PrintingPreferencePage extends DiagramPreferencePage {

	@Override
	protected String[][] getBooleanPreferences() {
		return new String[][] {{"Printing.landscape", "Landscape"}};
	}
}

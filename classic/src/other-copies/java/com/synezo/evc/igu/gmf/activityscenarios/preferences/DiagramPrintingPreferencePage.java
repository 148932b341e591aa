/*
 * Printing preference page for diagrams that reads and writes the plugin's preference store.
 */
package com.synezo.evc.igu.gmf.activityscenarios.preferences;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.gmf.runtime.diagram.ui.preferences.PrintingPreferencePage;

public class DiagramPrintingPreferencePage
		extends PrintingPreferencePage {
	public DiagramPrintingPreferencePage() {
		super();
		setPreferenceStore(EVCPlugin.getInstance().getPreferenceStore());
	}
}

/*
 * Fills the plugin preference store with diagram defaults by calling each preference page's static
 * initDefaults in turn. All of them write into the same store.
 */
package com.synezo.evc.igu.gmf.activityscenarios.preferences;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class DiagramPreferenceInitializer extends AbstractPreferenceInitializer {
	/**
	 * override of the default preferences
	 */
	public void initializeDefaultPreferences() {
		IPreferenceStore store = getPreferenceStore();
		
		DiagramPrintingPreferencePage.initDefaults(store);
		DiagramGeneralPreferencePage.initDefaults(store);
		DiagramAppearancePreferencePage.initDefaults(store);		
		DiagramConnectionsPreferencePage.initDefaults(store);
		DiagramRulersAndGridPreferencePage.initDefaults(store);
	}
	
	/**
	 * Returns the store the diagram pages also use, so the defaults land where those pages read.
	 */
	protected IPreferenceStore getPreferenceStore() {
		return EVCPlugin.getInstance().getPreferenceStore();
	}

}

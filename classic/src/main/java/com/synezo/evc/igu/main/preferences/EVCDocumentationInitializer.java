/*
 * Registers default values for the documentation export settings in the plugin's preference store.
 * These are string defaults for the output path, format, template and selections, and boolean
 * switches for what the generated document includes.
 */
package com.synezo.evc.igu.main.preferences;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class EVCDocumentationInitializer extends AbstractPreferenceInitializer {



	/**
	 * Only defaults are set here, so any value the user has already stored under one of these keys
	 * still wins when it is read.
	 */
	public void initializeDefaultPreferences() {
		IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();

		store.setDefault("documentation_destinationPath", "");
		store.setDefault("documentation_saveAs", "docx");
		store.setDefault("documentation_wordTemplate", "");
		store.setDefault("documentation_selectedScreens", "");
		
		store.setDefault("documentation_selectedTemplates", "");
		store.setDefault("documentation_selectedScenarios", "");
		store.setDefault("documentation_selectedDataMasters", "");
		store.setDefault("documentation_includeNavigationMap", true);
		store.setDefault("documentation_includeNumericMarkers", true);
		store.setDefault("documentation_includeMobileCase", true);
		store.setDefault("documentation_includeEvents", false);
		store.setDefault("documentation_includeOnlyNavigationEvents", true);
		store.setDefault("documentation_generateAllDynamicPanels", true);
		store.setDefault("documentation_generateAllMenuandTree",false);
		store.setDefault("documentation_includeMyWidgets",false);
		
		// Comment and requirement inclusion are stored as strings that default to "ALL", each
		// paired with an empty category filter.
		store.setDefault("documentation_includeComments","ALL");
		store.setDefault("documentation_commentsCategories","");
		
		
		store.setDefault("documentation_includeRequirements","ALL");
		store.setDefault("documentation_requirementsCategories","");
		
	}

}

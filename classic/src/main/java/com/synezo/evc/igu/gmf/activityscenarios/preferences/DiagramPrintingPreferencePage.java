package com.synezo.evc.igu.gmf.activityscenarios.preferences;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.gmf.runtime.diagram.ui.preferences.PrintingPreferencePage;

/**
 * This is the preference page for printing the diagrams
 */
public class DiagramPrintingPreferencePage
    extends PrintingPreferencePage {

  public DiagramPrintingPreferencePage() {
    super();
    // Uses the plugin's store, the one DiagramPreferenceInitializer fills with defaults.
    setPreferenceStore(EVCPlugin.getInstance().getPreferenceStore());
  }
}

package com.synezo.evc.igu.gmf.activityscenarios.preferences;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.gmf.runtime.diagram.ui.preferences.RulerGridPreferencePage;

/**
 * The grid and rulers preference page of the diagrams
 */
public class DiagramRulersAndGridPreferencePage
    extends RulerGridPreferencePage {

  public DiagramRulersAndGridPreferencePage() {
    super();
    // Uses the plugin's store, the one DiagramPreferenceInitializer fills with defaults.
    setPreferenceStore(EVCPlugin.getInstance().getPreferenceStore());
  }

}

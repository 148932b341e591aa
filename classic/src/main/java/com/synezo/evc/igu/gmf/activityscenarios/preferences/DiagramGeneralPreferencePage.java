package com.synezo.evc.igu.gmf.activityscenarios.preferences;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.gmf.runtime.diagram.ui.preferences.DiagramsPreferencePage;

/**
 * The diagram general preference page, backed by the plugin's preference store.
 */
public class DiagramGeneralPreferencePage
    extends DiagramsPreferencePage {

  public DiagramGeneralPreferencePage() {
    super();
    // Uses the plugin's store, the one DiagramPreferenceInitializer fills with defaults.
    setPreferenceStore(EVCPlugin.getInstance().getPreferenceStore());
  }

}

package com.synezo.evc.igu.gmf.activityscenarios.preferences;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.gmf.runtime.diagram.ui.preferences.ConnectionsPreferencePage;

/**
 * The diagram Connections preference page, backed by the plugin's preference store.
 */
public class DiagramConnectionsPreferencePage
    extends ConnectionsPreferencePage {

  public DiagramConnectionsPreferencePage() {
    super();
    // Reads and writes the plugin's store, the same store DiagramPreferenceInitializer fills with
    // defaults.
    setPreferenceStore(EVCPlugin.getInstance().getPreferenceStore());
  }

}

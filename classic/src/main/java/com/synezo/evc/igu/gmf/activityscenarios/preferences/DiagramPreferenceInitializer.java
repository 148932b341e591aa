/*
 * Fills in defaults for the diagram printing, general, appearance, connections and rulers-and-grid
 * pages by writing all of them into one store, the plugin's preference store that each page's
 * constructor also uses.
 */
package com.synezo.evc.igu.gmf.activityscenarios.preferences;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initializes the default values of the diagram preference pages.
 */
public class DiagramPreferenceInitializer
    extends AbstractPreferenceInitializer {

  /**
   * {@inheritDoc}
   */
  @Override
  public void initializeDefaultPreferences() {
    // The store is fetched once, so every page's defaults land in the same store.
    IPreferenceStore store = getPreferenceStore();
    DiagramPrintingPreferencePage.initDefaults(store);
    DiagramGeneralPreferencePage.initDefaults(store);
    DiagramAppearancePreferencePage.initDefaults(store);
    DiagramConnectionsPreferencePage.initDefaults(store);
    DiagramRulersAndGridPreferencePage.initDefaults(store);
  }

  /**
   * Gets the preference store.
   * 
   * @return preference store
   */
  protected IPreferenceStore getPreferenceStore() {
    return EVCPlugin.getInstance().getPreferenceStore();
  }

}

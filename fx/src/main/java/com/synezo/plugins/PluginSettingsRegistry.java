/*
 * Keeps plugin settings pairs in a HashMap keyed by string id. The entry under DEFAULT_SETTINGS_ID
 * is the fallback that resolve returns for unknown ids. clear swaps in a new, empty map.
 */
package com.synezo.plugins;

import java.util.HashMap;

public class PluginSettingsRegistry {

    public static String pluginsKey = "plugins";

    protected HashMap<String, PluginSettingsPair> settingsById;

    public static final String DEFAULT_SETTINGS_ID = "defaultSettingsID";

    public PluginSettingsRegistry() {
        this.initMap();
    }

    protected void initMap() {

        this.settingsById = new HashMap<String, PluginSettingsPair>();
    }

    public void clear() {
        this.initMap();
    }

    public PluginSettingsPair getDefault() {
        return this.settingsById.get(DEFAULT_SETTINGS_ID);
    }

    public PluginSettingsPair get(String id) {
        return this.settingsById.get(id);
    }

    // Creates and stores new settings only for an unknown id; returns null otherwise.
    public PluginSettingsPair getOrCreate(String id) {

        if(id != null && this.settingsById.get(id) == null) {

            PluginSettingsPair settings = new PluginSettingsPair(new JiraPlugin(), new AzurePlugin());

            this.settingsById.put(id, settings);

            return settings;
        }

        return null;
    }

    /**
     * Looks up the id first, then the default entry, and only when both are missing does it create
     * and store a new pair under the id. Once a default exists, unknown ids receive that shared
     * default pair and nothing new is stored.
     */
    public PluginSettingsPair resolve(String id) {
      
        PluginSettingsPair settings = this.get(id);

        if(settings == null) {
      
            settings = this.getDefault();

            if(settings == null) {
                settings = this.getOrCreate(id);
            }
        }

        return settings;
    }

    /**
     * For a new id, the given pair object itself is stored. For an existing id, the stored pair is
     * kept and the given configurations are copied into it, so earlier holders of that pair see
     * the change.
     */
    public void put(String id, PluginSettingsPair settings) {

        if(this.settingsById.get(id) == null) {

            this.settingsById.put(id, settings);
        } else {

            this.settingsById.get(id).getJira().copyFrom(settings.getJira());
            this.settingsById.get(id).getAzure().copyFrom(settings.getAzure());
        }
    }

    public HashMap<String, PluginSettingsPair> getAll() {
        // Only the map is copied; the pairs inside are the same objects the registry holds.
        return new HashMap<String, PluginSettingsPair>(this.settingsById);
    }
}

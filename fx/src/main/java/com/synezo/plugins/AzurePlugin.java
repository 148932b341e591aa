/*
 * Azure plugin configuration: adds a credentials PluginLink to the shared plugin fields and uses
 * AzureSettings as its settings object, creating both empty in the constructor.
 */
package com.synezo.plugins;

import com.synezo.evc.model.settings.plugins.AzureSettings;

public class AzurePlugin extends PluginConfiguration{

    private PluginLink credentials;

    public AzurePlugin() {

        super();

        this.settings = new AzureSettings();

        this.credentials = new PluginLink("", "");
    }

    public PluginLink getCredentials() {
        return this.credentials;
    }

    public void setCredentials(PluginLink value) {
        this.credentials = value;
    }

    public void setSettings(AzureSettings value) {
        this.settings = value;
    }

    @Override
    public AzureSettings getSettings() {
        return (AzureSettings)this.settings;
    }

    @Override
    public void copyFrom(PluginConfiguration other) {

        super.copyFrom(other);

        if(other instanceof AzurePlugin) {
            // Assigns the other configuration's PluginLink object itself, so afterwards both
            // configurations share the same credentials instance.
            this.setCredentials(((AzurePlugin)other).getCredentials());
        }
    }

    @Override
    public String getPluginName() {
        return "Azure";
    }
}

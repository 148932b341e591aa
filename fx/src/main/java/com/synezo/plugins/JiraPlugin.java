/*
 * Jira plugin configuration: adds a project key, empty by default, to the shared plugin fields and
 * uses JiraSettings as its settings object.
 */
package com.synezo.plugins;

import com.synezo.evc.model.settings.plugins.JiraSettings;

public class JiraPlugin extends PluginConfiguration {

    private String projectKey;

    public JiraPlugin() {

        super();

        this.settings = new JiraSettings();

        this.projectKey = "";
    }

    public String getProjectKey() {
        return this.projectKey;
    }

    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }

    public void setSettings(JiraSettings value) {
        this.settings = value;
    }

    @Override
    public JiraSettings getSettings() {
        return (JiraSettings)this.settings;
    }

    @Override
    public void copyFrom(PluginConfiguration other) {

        super.copyFrom(other);

        if(other instanceof JiraPlugin) {
            // The base copy has already taken the shared fields and settings; the project key is
            // copied only when the source is also a JiraPlugin.
            this.setProjectKey(((JiraPlugin)other).getProjectKey());
        }
    }

    @Override
    public String getPluginName() {
        return "Jira";
    }
}

/*
 * Groups one Jira and one Azure plugin configuration under a single registry id; both references
 * are fixed at construction.
 */
package com.synezo.plugins;

public class PluginSettingsPair {

    private JiraPlugin jiraPlugin;

    private AzurePlugin azurePlugin;

    public PluginSettingsPair(JiraPlugin jira, AzurePlugin azure) {

        this.jiraPlugin = jira;

        this.azurePlugin = azure;
    }

    public JiraPlugin getJira() {
        return this.jiraPlugin;
    }

    public AzurePlugin getAzure() {
        return this.azurePlugin;
    }
}

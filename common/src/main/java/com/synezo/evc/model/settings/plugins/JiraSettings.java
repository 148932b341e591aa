/*
 * Jira version of the plugin settings: it keeps the inherited url and project key and supplies a
 * fixed key, display name and teamwork unit type. The store uses the key returned here as the key
 * of its file map entry.
 */
package com.synezo.evc.model.settings.plugins;

import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.model.teamwork.TeamworkUnitType;

import java.util.ArrayList;
import java.util.List;

public class JiraSettings extends PluginSettings {

    public JiraSettings() {
        super();
    }

    /**
     * @param url        The url
     * @param projectKey The Jira project key
     */
    public JiraSettings(String url, String projectKey) {
        super(url, projectKey);
    }

    @Override
    public String getKey() {
        return "jirasettings";
    }

    @Override
    public String getName() {
        return "Jira Settings";
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean b) {
        // No stored files belong to these settings, so each call returns a new empty list.
        return new ArrayList<>();
    }

    @Override
    public TeamworkUnitType getUnitType() {
        return TeamworkUnitType.JIRA_SETTINGS;
    }

    @Override
    public List<TeamworkItem> mergeChildren(List<TeamworkItem> list, List<TeamworkItem> list1) {
        return new ArrayList<>();
    }
}

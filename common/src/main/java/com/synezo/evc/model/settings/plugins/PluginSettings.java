package com.synezo.evc.model.settings.plugins;

import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.teamwork.TeamworkItem;

/**
 * Base for plugin connection settings: a url and a project key. isEmpty() and matches()
 * dereference both fields, so neither may be null.
 */
public abstract class PluginSettings implements TeamworkItem, ProjectElement {
    protected String url;
    protected String projectKey;

    /**
     * Starts with empty strings, not null, so that isEmpty() is true and matches() can call
     * equals() on both fields.
     */
    public PluginSettings() {
        this.url = "";
        this.projectKey = "";
    }

    /**
     * @param url        The url
     * @param projectKey The project key
     */
    public PluginSettings(String url, String projectKey) {
        this.url = url;
        this.projectKey = projectKey;
    }

    public String getUrl() {
        return url;
    }

    public String getProjectKey() {
        return projectKey;
    }

    /**
     * The project's path below the server url: "/" and the project key. Azure Boards requests put
     * it between the url and their api path.
     */
    public String getOrganizationPath() {
        return "/" + projectKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }

    /**
     * Copies through the setters, so any subclass override of setUrl or setProjectKey also
     * applies.
     */
    public void copyFrom(PluginSettings other) {
        this.setUrl(other.getUrl());
        this.setProjectKey(other.getProjectKey());
    }

    /**
     * Equal only when url and project key both match exactly (case-sensitive); a null argument
     * gives false.
     */
    public boolean matches(PluginSettings other) {
        if (other == null) return false;

        if (url.equals(other.getUrl()) && projectKey.equals(other.getProjectKey())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when both fields are empty; one non-empty field is enough to make it false.
     */
    public boolean isEmpty() {
        if (url.isEmpty() && projectKey.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }
}

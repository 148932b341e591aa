package com.synezo.plugins;

/**
 * The Azure import choice kept with a project's integration: the selected entry and the id of
 * the saved query to run (empty for the built-in query).
 */
public class PluginLink {

    private String selected;

    private String queryId;

    public PluginLink(String selected, String queryId) {

        this.selected = selected;

        this.queryId = queryId;
    }

    public String getSelected() {
        return this.selected;
    }

    public void setSelected(String value) {
        this.selected = value;
    }

    public String getQueryId() {
        return this.queryId;
    }

    public void setQueryId(String value) {
        this.queryId = value;
    }
}

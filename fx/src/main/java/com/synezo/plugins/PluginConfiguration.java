/*
 * Base for plugin configurations. It holds an enabled flag, server URL, user name, password, a
 * list of values, and a settings object that each subclass creates and returns with its own type
 * from getSettings. The string fields start empty rather than null, which isDefault and isSameAs
 * rely on when they call isEmpty and equals on them. copyFrom and isSameAs work over the same
 * fields (enabled, URL, user name, password and settings) and leave name and values out.
 */
package com.synezo.plugins;

import com.synezo.evc.model.settings.plugins.PluginSettings;

import java.util.ArrayList;
import java.util.List;

public abstract class PluginConfiguration {

    protected String name;

    protected boolean enabled = false;

    protected String serverUrl;

    protected String userName;

    protected String password;

    protected List<String> values;

    /**
     * Created by subclass constructors; isDefault, copyFrom and isSameAs all dereference it, so it
     * must not be null.
     */
    protected PluginSettings settings;

    public PluginConfiguration() {

        this.name = "";
        this.serverUrl = "";
        this.userName = "";
        this.password = "";
        this.values = new ArrayList<String>();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The password sent with the user name in the requests' basic authorization.
     */
    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<String> getValues() {
        return this.values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDefault() {

        // Only URL, user name and settings count here, so a configuration that has just a password
        // or the enabled flag set is still treated as default.
        if(this.serverUrl.isEmpty() && this.userName.isEmpty() && this.settings.isEmpty()) {
          return true;
        }

        return false;
    }

    public void copyFrom(PluginConfiguration other) {

        this.setEnabled(other.isEnabled());
        this.setServerUrl(other.getServerUrl());
        this.setUserName(other.getUserName());
        this.setPassword(other.getPassword());

        // Settings are copied into this object's existing settings instance; the reference itself
        // is never replaced.
        this.getSettings().copyFrom(other.getSettings());
    }

    public boolean isSameAs(PluginConfiguration other) {
    
        if(other == null) {
            return false;
        }
    
        if(this.enabled == other.isEnabled() &&
            this.serverUrl.equals(other.getServerUrl()) &&
            this.userName.equals(other.getUserName()) &&
            this.password.equals(other.getPassword()) &&
            this.settings.matches(other.getSettings())) {

            return true;
        }

        return false;
    }

    public abstract PluginSettings getSettings();

    public abstract String getPluginName();
}

/*
 * Supplies the Jira settings tab: the jira message key prefix and a connection test built from the
 * current field values and wrapped in a JiraConnectionAction.
 */
package com.synezo.evc.gui.main.dialogs.visualizationSettings.panes;

import com.synezo.evc.gui.main.actions.plugins.RequirementPluginAction;
import com.synezo.evc.gui.main.actions.plugins.jira.JiraConnectionAction;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.plugins.JiraPlugin;
import com.synezo.utils.status.ActionStatus;

/**
 * Jira dialog pane
 */
public class JiraSettingsPane extends AbstractPluginSettingsPane implements IProjectSettingsPane {

    @Override
    protected String getMessagePrefix() {
        // Yields PluginsDialog.jira., so keys read like PluginsDialog.jira.userLabel.
        return PREFIX + "jira" + '.';
    }

    @Override
    protected RequirementPluginAction createPluginAction() {
        // A fresh plugin is created on each call with the text typed now, so the values stored by
        // setData play no part in the test.
        JiraPlugin jiraPlugin = new JiraPlugin();
        jiraPlugin.setUserName(userField.getFieldText());
        jiraPlugin.setPassword(passwordField.getFieldText());
        jiraPlugin.getSettings().setProjectKey(projectKeyField.getFieldText());
        jiraPlugin.getSettings().setUrl(urlField.getFieldText());
        // getFeedback returns null, so this action supplies no MessageConfig; toggleActivation
        // reports a failure through showConnectionError.
        return new JiraConnectionAction(jiraPlugin){
            @Override
            public MessageConfig getFeedback(ActionStatus r) {
                return null;
            }
        };
    }

    @Override
    public ProjectSettingsPane getProjectSettingsPane() {
        return ProjectSettingsPane.JIRA;
    }
}

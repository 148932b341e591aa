/*
 * Supplies the Azure settings tab: the azure message key prefix and a connection test built from
 * the current field values and wrapped in a TfsSettingsAction.
 */
package com.synezo.evc.gui.main.dialogs.visualizationSettings.panes;

import com.synezo.evc.gui.main.actions.plugins.RequirementPluginAction;
import com.synezo.evc.gui.main.actions.plugins.tfs.TfsSettingsAction;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.plugins.AzurePlugin;
import com.synezo.utils.status.ActionStatus;

/**
 * Azure dialog pane
 */
public class AzureSettingsPane extends AbstractPluginSettingsPane implements IProjectSettingsPane {

    @Override
    protected String getMessagePrefix() {
        // Yields PluginsDialog.azure., so keys read like PluginsDialog.azure.description.
        return PREFIX + "azure" + '.';
    }

    @Override
    protected RequirementPluginAction createPluginAction() {
        // A fresh plugin is created on each call with the text typed now, so the values stored by
        // setData play no part in the test.
        AzurePlugin azurePlugin = new AzurePlugin();
        azurePlugin.setUserName(userField.getFieldText());
        azurePlugin.setPassword(passwordField.getFieldText());
        azurePlugin.getSettings().setProjectKey(projectKeyField.getFieldText());
        azurePlugin.getSettings().setUrl(urlField.getFieldText());
        // getFeedback returns null, so this action supplies no MessageConfig; toggleActivation
        // reports a failure through showConnectionError.
        return new TfsSettingsAction(azurePlugin){

            @Override
            public MessageConfig getFeedback(ActionStatus r) {
                return null;
            }
        };
    }

    @Override
    public ProjectSettingsPane getProjectSettingsPane() {
        return ProjectSettingsPane.AZURE;
    }
}

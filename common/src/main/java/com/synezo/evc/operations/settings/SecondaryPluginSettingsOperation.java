/*
 * Plugin settings operation whose target is the project model's Azure settings; the URL and
 * project-key handling comes from the abstract base.
 */
package com.synezo.evc.operations.settings;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.settings.plugins.PluginSettings;

public class SecondaryPluginSettingsOperation
        extends AbstractPluginSettingsOperation {

    public SecondaryPluginSettingsOperation(EVCProjectModel model) {
        super(model);
    }

    @Override
    protected PluginSettings getPluginSettings() {
        return projectModel.getAzureSettings();
    }
}

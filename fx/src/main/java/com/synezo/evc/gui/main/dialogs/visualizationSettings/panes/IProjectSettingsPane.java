package com.synezo.evc.gui.main.dialogs.visualizationSettings.panes;

/**
 * Interface to abstract the project settings tabs into an enum
 */
public interface IProjectSettingsPane {

    /**
     * One constant per settings tab; each pane returns its own from getProjectSettingsPane.
     */
    enum ProjectSettingsPane {
        SIMULATION,
        SHARE,
        JIRA,
        AZURE
    }

    ProjectSettingsPane getProjectSettingsPane();
}

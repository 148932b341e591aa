/*
 * Opens the visualization settings with the Jira pane preselected, by running a
 * VisualizationSettingsAction whose SELECTED parameter is the JIRA pane.
 */
package com.synezo.evc.gui.main.actions.plugins.jira;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.visualization.VisualizationSettingsAction;
import com.synezo.evc.gui.main.dialogs.visualizationSettings.panes.IProjectSettingsPane;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class JiraVisualizationSettingsAction extends ParameterizedAction {

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    @Override
    public ActionStatus run() {
        ActionStatus status = ActionStatus.OK;

        VisualizationSettingsAction action = new VisualizationSettingsAction();
        action.putParam(ParameterKeyType.SELECTED.name(), IProjectSettingsPane.ProjectSettingsPane.JIRA);
        // Runs the settings action at once; its result is ignored, and OK is always returned.
        action.executeNow();

        return status;
    }

}

/*
 * Opens the visualization settings with the Azure pane preselected, by giving the pane choice to a
 * new VisualizationSettingsAction and running it at once. The result is always OK, whatever that
 * action returns.
 */
package com.synezo.evc.gui.main.actions.plugins.tfs;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.visualization.VisualizationSettingsAction;
import com.synezo.evc.gui.main.dialogs.visualizationSettings.panes.IProjectSettingsPane;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class AzureVisualizationAction extends ParameterizedAction {


    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    @Override
    public ActionStatus run() {
        ActionStatus res = ActionStatus.OK;
        //open Azure settings
        VisualizationSettingsAction vsa = new VisualizationSettingsAction();
        // The SELECTED parameter tells the settings action which pane to show first.
        vsa.putParam(ParameterKeyType.SELECTED.name(), IProjectSettingsPane.ProjectSettingsPane.AZURE);
        vsa.executeNow();
        return res;
    }
}

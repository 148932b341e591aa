package com.synezo.evc.gui.main.actions.welcome;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Action to open the control panel
 */
public class OpenControlPanelAction extends ParameterizedAction {

    /**
     * Run the action to open the control panel
     */
    @Override
    public ActionStatus run() {
        Application.instance.getEditorManager().openEditor(EditorManager.EDITORS.CONTROL_PANEL);
        return ActionStatus.OK;
    }

    /**
     * No action metric is reported for opening the control panel.
     */
    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}

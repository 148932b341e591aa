/*
 * Opens one editor chosen at construction through the application's editor manager, then reports
 * OK.
 */
package com.synezo.evc.gui.main.actions.controlpanel.ui;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class OpenEditorAction extends Action {

    /**
     * The editor kind to open, fixed when the action is built.
     */
    private EditorManager.EDITORS editorType;

    public OpenEditorAction(EditorManager.EDITORS editorType) {
        this.editorType = editorType;
    }

    @Override
    public MetricActionNames getMetricName() {
        // No metric name is supplied for this action.
        return null;
    }

    @Override
    public ActionStatus run() {
        Application.instance.getEditorManager().openEditor(editorType);
        return ActionStatus.OK;
    }
}

package com.synezo.evc.gui.main.actions.editorproperty;

import com.synezo.evc.gui.main.actions.ToggleEditorPropertyAction;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.util.metrics.MetricActionNames;

/**
 * To toggle snap grid configuration
 */
public class SnapToGridAction extends ToggleEditorPropertyAction {

    /**
     * Toggles "snap_to_grid". It extends plain ToggleEditorPropertyAction, so preview mode does not disable it
     * through PreviewAwareEditorAction.
     */
    public SnapToGridAction() {
        super("snap_to_grid");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.SNAP_TO_GRID.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TOGGLE_SNAP_TO_GRID_PROPERTY;
    }
}

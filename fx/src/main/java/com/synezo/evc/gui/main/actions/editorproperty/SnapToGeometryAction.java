package com.synezo.evc.gui.main.actions.editorproperty;

import com.synezo.evc.gui.main.actions.ToggleEditorPropertyAction;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.util.metrics.MetricActionNames;

/**
 * To toggle snap geometry configuration
 */
public class SnapToGeometryAction extends ToggleEditorPropertyAction {

    /**
     * Toggles "snap_to_geometry". It extends plain ToggleEditorPropertyAction, so preview mode does not disable
     * it through PreviewAwareEditorAction.
     */
    public SnapToGeometryAction() {
        super("snap_to_geometry");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.SNAP_TO_GEOMETRY.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TOGGLE_SNAP_TO_GEOMETRY_PROPERTY;
    }
}

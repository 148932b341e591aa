package com.synezo.evc.gui.main.actions.editorproperty;

import com.synezo.evc.gui.main.actions.ToggleEditorPropertyAction;
import com.synezo.util.metrics.MetricActionNames;

/**
 * Toggles the devices property
 */
public class ToggleDevicesPropertyAction extends ToggleEditorPropertyAction {

    /**
     * Toggles "show_devices". It extends plain ToggleEditorPropertyAction, so PreviewAwareEditorAction's
     * preview-mode check does not apply.
     */
    public ToggleDevicesPropertyAction() {
        super("show_devices");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TOGGLE_DEVICE_PROPERTY;
    }
}

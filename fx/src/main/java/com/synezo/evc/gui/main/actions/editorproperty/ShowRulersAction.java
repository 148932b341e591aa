/*
 * Toggles the "show_rulers" editor property through PreviewAwareEditorAction, so preview mode
 * makes it unavailable, and reports the rulers shortcut and rulers metric name.
 */
package com.synezo.evc.gui.main.actions.editorproperty;

import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.util.metrics.MetricActionNames;

/**
 * To show/hide rulers
 */
public class ShowRulersAction extends PreviewAwareEditorAction {

    public ShowRulersAction() {
        super("show_rulers");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.VIEW_RULERS.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TOGGLE_RULERS_PROPERTY;
    }
}

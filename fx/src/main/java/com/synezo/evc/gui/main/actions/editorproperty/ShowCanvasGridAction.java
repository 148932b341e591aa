/*
 * Toggles the "show_canvas_grid" editor property through PreviewAwareEditorAction, so it is
 * unavailable in preview mode, and reports the view-grid shortcut and grid metric name.
 */
package com.synezo.evc.gui.main.actions.editorproperty;

import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.util.metrics.MetricActionNames;

/**
 * To show/hide canvas grid
 */
public class ShowCanvasGridAction extends PreviewAwareEditorAction {

    public ShowCanvasGridAction() {
        super("show_canvas_grid");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.VIEW_GRID.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TOGGLE_GRID_PROPERTY;
    }
}

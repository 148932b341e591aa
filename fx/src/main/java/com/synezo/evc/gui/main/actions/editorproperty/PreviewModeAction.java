/*
 * Toggles the "preview_mode" property of a given editor, the same observable
 * PreviewAwareEditorAction reads to disable its subclasses, and reports the preview shortcut and a
 * preview-toggle metric name.
 */
package com.synezo.evc.gui.main.actions.editorproperty;

import com.synezo.evc.gui.main.actions.ToggleEditorPropertyAction;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.util.metrics.MetricActionNames;

/**
 * Toggles the view PREVIEW state
 */
public class PreviewModeAction extends ToggleEditorPropertyAction {

    public PreviewModeAction(EditorManager.EDITORS editor) {
        super(editor, "preview_mode");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.PREVIEW.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TOGGLE_PREVIEW_PROPERTY;
    }
}

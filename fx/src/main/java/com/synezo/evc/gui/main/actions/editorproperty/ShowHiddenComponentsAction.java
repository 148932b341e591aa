/*
 * Toggles the "show_components_marked_as_hidden" property of a given editor. It extends
 * ToggleEditorPropertyAction directly, so preview mode does not disable it, and it does not
 * override getShortcutText.
 */
package com.synezo.evc.gui.main.actions.editorproperty;

import com.synezo.evc.gui.main.actions.ToggleEditorPropertyAction;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.util.metrics.MetricActionNames;

/**
 * Toggles the display of components marked as hidden.
 */
public class ShowHiddenComponentsAction extends ToggleEditorPropertyAction {

    public ShowHiddenComponentsAction(EditorManager.EDITORS editor){
        super(editor, "show_components_marked_as_hidden");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TOGGLE_VIEW_HIDDEN_PROPERTY;
    }
}

/*
 * Adds one rule to the parent's availability check: the action is unavailable while the editor's
 * "preview_mode" observable holds true. Subclasses only pass the property name they toggle.
 */
package com.synezo.evc.gui.main.actions.editorproperty;

import com.synezo.evc.gui.main.actions.ToggleEditorPropertyAction;
import com.synezo.evc.gui.main.editor.EditorManager;

import javafx.beans.property.SimpleObjectProperty;

/**
 * Automatically disables editor actions when the canvas is in preview mode.
 */
public class PreviewAwareEditorAction extends ToggleEditorPropertyAction {

    public PreviewAwareEditorAction(EditorManager.EDITORS editor, String ptyName) {
        super(editor, ptyName);
    }

    public PreviewAwareEditorAction(String ptyName) {
        super(ptyName);
    }

    @Override
    public boolean isAvailable() {
        boolean isAvailable = super.isAvailable();

        // With no editor or no "preview_mode" entry, the parent's result stands. The &= can only
        // turn true into false, never enable an action the parent disabled.
        if (editor != null && editor.getObservables().get("preview_mode") != null) {
            isAvailable &= !((SimpleObjectProperty<Boolean>) editor.getObservables().get("preview_mode")).get();
        }

        return isAvailable;
    }
}

/*
 * Flips a Boolean observable of an editor, found by key in that editor's getObservables(). The
 * editor is either the one registered for a fixed editor type or, when no type is given, whichever
 * editor is current. Both constructors resolve the editor and property at once. run resolves them
 * again on every call, while isAvailable does so only while either is still missing.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import javafx.beans.property.SimpleObjectProperty;

/**
 * This action toggles a boolean property of an editor.
 *
 */
public class ToggleEditorPropertyAction extends Action {

    // ##############################################################################################
    // # VARIABLES
    // ##############################################################################################
    protected Editor editor;
    /** the property to check/uncheck*/
    private SimpleObjectProperty<Boolean> property;
    /**
     * Key used to look the property up in the editor's observables.
     */
    private String propertyKey;
    /**
     * Null means the current editor is used instead of a fixed type.
     */
    private EditorManager.EDITORS editorType;

    // ##############################################################################################
    // # CONSTRUCTORS
    // ##############################################################################################
    public ToggleEditorPropertyAction(EditorManager.EDITORS editorType, String propertyKey){
        super();
        this.propertyKey = propertyKey;
        this.editorType = editorType;
        resolveProperty();
    }

    /**
     * Builds a toggle editor property action.
     *
     * @param propertyKey the key that identifies the corresponding property in the active
     *                    view.
     */
    public ToggleEditorPropertyAction(String propertyKey){
        super();
        this.propertyKey = propertyKey;
        this.editorType = null;
        resolveProperty();
    }

    // ##############################################
    // Action implementation
    // ##############################################
    @Override
    public ActionStatus run() {
        resolveProperty();
        if (property != null) {
            // The property must hold a non-null Boolean, since the negation unboxes its value.
            property.set(!property.get());
        }
        return ActionStatus.OK;
    }

    @Override
    public boolean isAvailable() {
        // Once both are found, isAvailable keeps them, even if the current editor has changed
        // since.
        if (editor == null || property == null) {
            resolveProperty();
        }
        return editor != null && property != null;
    }

    private void resolveProperty() {

        if (editorType == null) {
            editor = Application.instance.getEditorManager().getCurrentEditor();
        } else {
            editor = Application.instance.getEditorManager().getEditor(editorType);
        }

        // When no editor is found, property keeps its previous value, but isAvailable still
        // returns false because editor is null.
        if (editor != null) {
            property = (SimpleObjectProperty<Boolean>)
                    editor.getObservables().get(propertyKey);
        }
    }

    @Override
    public MetricActionNames getMetricName() {
        // Every instance reports the same metric, whatever property it toggles.
        return MetricActionNames.TOGGLE_VIEW_MARKER_PROPERTY;
    }
}

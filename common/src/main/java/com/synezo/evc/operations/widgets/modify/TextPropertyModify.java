/*
 * Replaces the value of a model element with the VALUE setting and restores the earlier value on
 * undo. doExecute records the current and new values, then delegates to doRedo. Redo and undo each
 * queue the same two refresh bindings, as undo or redo entries respectively.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to change the value of an element.
 */
public class TextPropertyModify extends EvcBaseOperation {

    private String originalValue;
    private String newValue;

    /**
     * No value is read here; the settings are consulted only when doExecute runs.
     */
    public TextPropertyModify(ModelElement target) {
        super(target);
    }

    @Override
    public ModelElement getTarget() {
        return (ModelElement) target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Both values are read once here; doRedo and doUndo reuse them, so later changes to the
        // settings do not affect replays.
        newValue = settings.getValue(String.class, ParameterKeyType.VALUE.name());
        originalValue = getTarget().getValue();

        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        getTarget().setValue(newValue);
        addUndoEntry(new Binding(getTarget(), "_property"));
        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getTarget().setValue(originalValue);
        addRedoEntry(new Binding(getTarget(), "_property"));
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }
}

/*
 * Execute keeps the component's current tooltip and reads the VALUE setting as a String, then
 * calls redo to write the new text. Undo and redo each write one of the two kept texts and add a
 * "_refresh_properties" binding on the component for the opposite direction, so its properties are
 * refreshed.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to set the tooltip text of an element (VALUE); undo sets the previous text back.
 */
public class TooltipOperation extends EvcBaseOperation {

    /** The tooltip text before the execution. */
    private String originalToolTip;

    /** The tooltip text to set. */
    private String newToolTip;

    public TooltipOperation(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        originalToolTip = getTarget().getToolTip();
        // Both texts are stored at execute, so later changes to the settings don't alter what redo
        // writes.
        newToolTip = getSettings().getTyped(String.class, ParameterKeyType.VALUE.name());
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getTarget().setToolTip(originalToolTip);
        addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        getTarget().setToolTip(newToolTip);
        addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
        return TaskStatus.OK;
    }

    @Override
    public CanvasComponentModel getTarget() {
        // Only a CanvasComponentModel target works; the cast fails for any other element.
        return (CanvasComponentModel) target;
    }

    @Override
    public String getLabel() {
        return null;
    }
}

/*
 * Changes the element a BooleanInput points at. Execute remembers the current element and the
 * VALUE setting, then delegates to redo. Undo and redo each write one of the two remembered
 * elements and record a "_refresh_properties" binding on the input for the opposite direction.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to set the canvas element a boolean input targets (VALUE, null for none); undo sets
 * the previous one back.
 */
public class DialogOperation extends EvcBaseOperation {

    /** The target before the execution. */
    private ModelElement originalTarget;

    /** The target to set. */
    private ModelElement newTarget;

    public DialogOperation(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Captured before redo writes, so undo can restore the earlier element even when it was
        // null.
        originalTarget = getTarget().getTarget();
        newTarget = getSettings().getTyped(ModelElement.class, ParameterKeyType.VALUE.name());
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getTarget().setTarget(originalTarget);
        addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        getTarget().setTarget(newTarget);
        addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
        return TaskStatus.OK;
    }

    @Override
    public BooleanInput getTarget() {
        // Only a BooleanInput target works; any other element makes this cast fail.
        return (BooleanInput) target;
    }

    @Override
    public String getLabel() {
        return null;
    }
}

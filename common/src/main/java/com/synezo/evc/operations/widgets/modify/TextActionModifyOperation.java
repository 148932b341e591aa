/*
 * Replaces the text of an InputText action with the TEXT setting and restores the previous text on
 * undo, registering a refresh_text binding on the opposite history list each time.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Modifies the text used in text based actions.
 *
 */
public class TextActionModifyOperation extends EvcBaseOperation {

    /** Text before modification. */
    private String oldText;

    /** Text after modification. */
    private String newText;

    public TextActionModifyOperation(InputText modelElement) {
        super(modelElement);
        // The new text starts empty, so a missing TEXT setting makes redo clear the action's text.
        this.newText = "";
    }

    @Override
    public InputText getTarget() {
        return (InputText) target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        if (getSettings().get(ParameterKeyType.TEXT.name()) != null) {
            newText = (String) getSettings().get(ParameterKeyType.TEXT.name());
        }
        // The previous text is the string form of the value object as it was before doRedo runs.
        oldText = getTarget().getValueObject().toString();

        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        getTarget().setValue(newText);

        addUndoEntry(new Binding(getTarget(), "refresh_text"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getTarget().setValue(oldText);

        addRedoEntry(new Binding(getTarget(), "refresh_text"));

        return TaskStatus.OK;
    }
}

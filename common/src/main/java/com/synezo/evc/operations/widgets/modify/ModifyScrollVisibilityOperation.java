/*
 * Changes the vertical scroll visibility of a TextCell, with undo. captureParameter and applyValue
 * act only on the V_OVERFLOW key. doExecute runs the base execution, records the current setting
 * and calls doRedo, which registers two refresh bindings with addUndoEntry. doUndo writes the
 * recorded setting back and registers the same two bindings with addRedoEntry.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 *  Operation for modifying overflow mode for Text Widgets
 */
public class ModifyScrollVisibilityOperation extends BaseModifyOperation {

    private TextCell.ScrollVisibility overflow;
    private TextCell.ScrollVisibility originalOverflow;

    public ModifyScrollVisibilityOperation(final ModelElement target) {
        super(target);
    }

    @Override
    public TextCell getTarget() {
        return (TextCell) target;
    }

    @Override
    protected void applyValue(String key) {
        // contentEquals compares the key's characters with the enum constant's name.
        if (key.contentEquals(ParameterKeyType.V_OVERFLOW.name())) {
            getTarget().setVerticalScroll(overflow);
        }

    }

    @Override
    protected void captureParameter(String key) {
        if (key.contentEquals(ParameterKeyType.V_OVERFLOW.name())) {
            overflow = getSettings().getValue(TextCell.ScrollVisibility.class, ParameterKeyType.V_OVERFLOW.name());
        }
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        super.doExecute();
        // The setting is read after super.doExecute() returns; doUndo does not call super.doUndo()
        // and restores only this value.
        originalOverflow = getTarget().getVerticalScroll();
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        //Reset OverflowMode to original
        getTarget().setVerticalScroll(originalOverflow);

        //Ready to Refresh View
        addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        super.doRedo();

        addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }
}

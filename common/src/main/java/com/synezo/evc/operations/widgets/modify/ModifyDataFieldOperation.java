/*
 * Sets which ObjectAttribute a RichTextModel is bound to, with undo. doExecute runs the base
 * execution, records the current binding and then calls doRedo. captureParameter and applyValue
 * react only to the DATA_FIELD key. Each redo registers three refresh bindings with addUndoEntry,
 * and each undo restores the binding and registers the same three with addRedoEntry.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to modify the widget's data field.
 */
public class ModifyDataFieldOperation extends BaseModifyOperation {
    private ObjectAttribute dataField;
    private ObjectAttribute originalValue;

    public ModifyDataFieldOperation(final ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        super.doExecute();

        // The binding is read after super.doExecute() returns, and doUndo writes exactly this
        // value back.
        originalValue = getTarget().getAttributeBinding();

        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // doUndo does not call super.doUndo(), so restoring the binding is its only change to the
        // model.
        getTarget().setAttributeBinding(originalValue);

        addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
        addRedoEntry(new Binding(getTarget(), "refresh_text"));
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        super.doRedo();

        addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
        addUndoEntry(new Binding(getTarget(), "refresh_text"));
        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public RichTextModel getTarget() {
        return (RichTextModel) target;
    }

    @Override
    protected void applyValue(String key) {
        // Any other key is ignored, and the base class's applyValue is not called.
        if (key.equals(ParameterKeyType.DATA_FIELD.name())) {
            getTarget().setAttributeBinding(dataField);
        }
    }

    @Override
    protected void captureParameter(String key) {
        if (key.equals(ParameterKeyType.DATA_FIELD.name())) {
            dataField = getSettings().getValue(ObjectAttribute.class, ParameterKeyType.DATA_FIELD.name());
        }
    }

    @Override
    public String getLabel() {
        return null;
    }


}

/*
 * Extends the properties edit of a CheckBox2 with a change to its data-field binding. The
 * DATA_FIELD key is handled after the base class's own handling, in both captureParameter and
 * applyValue. doExecute records the binding after the base execution and then redoes, and doUndo
 * restores the binding after the base undo.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class ModifyDataFieldWidgetOperation extends ModifyPropertiesOperation {
    private ObjectAttribute originalValue;
    private ObjectAttribute dataField;


    public ModifyDataFieldWidgetOperation(final ModelElement target) {
        super(target);
    }

    @Override
    protected void applyValue(String key) {
        super.applyValue(key);
        if (key.equals(ParameterKeyType.DATA_FIELD.name())) {
            getTarget().setAttributeBinding(this.dataField);
        }

    }

    @Override
    protected void captureParameter(String key) {
        super.captureParameter(key);
        if (key.equals(ParameterKeyType.DATA_FIELD.name())) {
            this.dataField = this.getSettings().getValue(ObjectAttribute.class, ParameterKeyType.DATA_FIELD.name());
        }

    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        super.doExecute();
        this.originalValue = this.getTarget().getAttributeBinding();
        return this.doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        super.doUndo();
        this.getTarget().setAttributeBinding(this.originalValue);
        return TaskStatus.OK;
    }

    @Override
    public ModelElement getPropertiesTarget() {
        return this.getTarget();
    }

    @Override
    public CheckBox2 getTarget() {
        return (CheckBox2) target;
    }
}

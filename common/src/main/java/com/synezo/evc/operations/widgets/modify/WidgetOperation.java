package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * A {@link BaseModifyOperation} that sets an input widget's value: the VALUE setting is captured
 * into {@link #value} and applied on redo; undo puts back the value the widget held when the
 * operation ran.
 */
public abstract class WidgetOperation extends BaseModifyOperation {

    protected Object value;
    private Object originalValue;

    public WidgetOperation(ModelElement target) {
        super(target);
    }

    /**
     * The widget whose value changes.
     */
    public ModelElement getComponent() {
        return getTarget();
    }

    @Override
    protected void captureParameter(String key) {
        if (key.equals(ParameterKeyType.VALUE.name())) {
            value = getSettings().get(key);
        }
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        originalValue = ((AbstractInput) getComponent()).getValueObject();
        return super.doExecute();
    }

    @Override
    protected void applyValue(String key) {
        if (key.equals(ParameterKeyType.VALUE.name())) {
            ((AbstractInput) getComponent()).setValue(value);
        }
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        ((AbstractInput) getComponent()).setValue(originalValue);
        return TaskStatus.OK;
    }
}

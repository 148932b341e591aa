/*
 * Switches a MutableExpressionValue to a property of another MutablePropertyType as an undoable
 * step. doExecute reads the type from the settings under the TYPE key; if it differs from the
 * current property's type, it takes the matching property from the current property's owner and
 * applies it through doRedo. Redo and undo set the property and copy its value between beginUpdate
 * and endUpdate. When the type is unchanged, newValue stays null, so undo and redo change nothing
 * but still record a refresh binding.
 */
package com.synezo.evc.operations.expressions.builder;

import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class ValueTypeOperation extends ExpressionOperation {

    private MutablePropertyType type;
    /**
     * The property in place before execution, restored by undo.
     */
    private ExpressionProperty oldValue;
    /**
     * Stays null when the requested type equals the current one, and undo and redo test it to
     * decide whether to act.
     */
    private ExpressionProperty newValue;
    private MutableExpressionValue value;

    public ValueTypeOperation(MutableExpressionValue mutableExpressionValue) {
        super(mutableExpressionValue);
        value = mutableExpressionValue;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        type = this.settings.getTyped(MutablePropertyType.class, ParameterKeyType.TYPE.name());
        oldValue = value.getExpressionProperty();
        // Identity comparison of the types; when they match, nothing is looked up or applied.
        if (oldValue.getPropertyType() != type) {
            // Assumes the holder's container is a PropertyHolder that supplies a holder for the
            // requested type.
            newValue = ((PropertyHolder) oldValue.getOwner()).getProperty(type);
            return doRedo();
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        if (newValue != null) {
            value.beginUpdate();
            value.setExpressionProperty(oldValue);
            // The value is copied from the restored property, so it matches the old type again.
            value.setValue(oldValue.getValue());
            value.endUpdate();
        }
        // Records a refresh binding for the value as a redo entry, even when nothing changed.
        addRedoEntry(new Binding(value, "_refresh", null, null));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        if (newValue != null) {
            value.beginUpdate();
            value.setExpressionProperty(newValue);
            value.setValue(newValue.getValue());
            value.endUpdate();
        }
        // Records a refresh binding for the value as an undo entry, on each execute and redo.
        addUndoEntry(new Binding(value, "_refresh", null, null));

        return TaskStatus.OK;
    }

}

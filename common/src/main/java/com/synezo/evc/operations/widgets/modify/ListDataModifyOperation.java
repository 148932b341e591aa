/*
 * Chooses where a SelectInput takes its data from: an ObjectAttribute binding, a BusinessObject
 * category or a plain list of string values. Redo and undo each apply one source and null out the
 * other two, so after either call at most one of them is set. doExecute records the source
 * currently in use and then runs doRedo with the VALUE setting. createResult marks a missing VALUE
 * with an error key. The target is both the single source model and the single target model.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Modifies the data assigned to a list element.
 *
 */
public class ListDataModifyOperation extends EvcBaseOperation {

    /** Old value assigned to the list element. */
    private Object oldValue;

    /** New value assigned to the list element. */
    private Object newValue;

    public ListDataModifyOperation(ModelElement modelElement) {
        super(modelElement);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public SelectInput getTarget() {
        return (SelectInput) target;
    }

    @Override
    public PropertyBag createResult(SharedPropertyBag settings) {
        PropertyBag result = super.createResult(settings);
        // When VALUE is missing, the result's VALUE entry holds the ANY_COMPONENT_SELECTED key
        // name instead of data.
        if (settings.getTyped(Object.class, ParameterKeyType.VALUE.name()) == null) {
            result.put(ParameterKeyType.VALUE.name(), ErrorKeyType.ANY_COMPONENT_SELECTED.name());
        }
        return result;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        newValue = settings.getTyped(Object.class, ParameterKeyType.VALUE.name());
        // The binding is checked first, so a target that has both a binding and a category records
        // the binding as its old source. Undo then clears the category.
        if (getTarget().getAttributeBinding() != null) {
            oldValue = getTarget().getAttributeBinding();
        }
        else if (getTarget().getCategory() != null) {
            oldValue = getTarget().getCategory();
        }
        else {
            // The values are copied, so the snapshot does not share the list object returned by
            // getValues.
            oldValue = new ArrayList<String>(getTarget().getValues());
        }
        /* oldValue is a DataMasterAttribute, a BusinessObject or a list. */

        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // The instanceof checks choose the setter, so the old source goes back through the same
        // kind of setter it was read from.
        if (oldValue instanceof ObjectAttribute) {
            getTarget().setAttributeBinding((ObjectAttribute) oldValue);
            getTarget().setCategory((BusinessObject) null);
        }
        else if (oldValue instanceof BusinessObject) {
            getTarget().setCategory((BusinessObject) oldValue);
            getTarget().setAttributeBinding((ObjectAttribute) null);
        }
        else if (oldValue instanceof List) {
            getTarget().setValue((List<String>) oldValue);
            getTarget().setAttributeBinding((ObjectAttribute) null);
            getTarget().setCategory((BusinessObject) null);
        }

        addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // A newValue of none of the three types, including null, changes nothing on the target,
        // but the refresh bindings below are still registered.
        if (newValue instanceof ObjectAttribute) {
            getTarget().setAttributeBinding((ObjectAttribute) newValue);
            getTarget().setCategory((BusinessObject) null);
        }
        else if (newValue instanceof BusinessObject) {
            getTarget().setCategory((BusinessObject) newValue);
            getTarget().setAttributeBinding((ObjectAttribute) null);
        }
        else if (newValue instanceof List) {
            getTarget().setValue((List<String>) newValue);
            getTarget().setAttributeBinding((ObjectAttribute) null);
            getTarget().setCategory((BusinessObject) null);
        }

        addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        // A new one-element list is built on each call, so callers can change it without touching
        // the operation.
        List<ModelElement> result = new ArrayList<ModelElement>();
        result.add(target);
        return result;
    }

    @Override
    public List<ModelElement> getTargetModels() {
        List<ModelElement> result = new ArrayList<ModelElement>();
        result.add(target);
        return result;
    }
}

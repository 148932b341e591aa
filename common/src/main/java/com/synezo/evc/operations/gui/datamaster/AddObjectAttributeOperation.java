/*
 * Adds a new text attribute to a business object as an undoable model operation. doExecute builds
 * the attribute once from the NAME parameter and then delegates to doRedo, so execute and redo
 * share one path, while doUndo removes that same attribute instance. Each direction fires a change
 * event on the business object with the same property name, so listeners refresh either way.
 */
package com.synezo.evc.operations.gui.datamaster;

import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.operations.ModelChangeEvent;
import com.synezo.evc.operations.ModelOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class AddObjectAttributeOperation extends ModelOperation {

    private ObjectAttribute attribute;

    public AddObjectAttributeOperation(BusinessObject dataMaster) {
        super(dataMaster);
    }

    @Override
    public BusinessObject getElement() {
        // Narrows the element given to the constructor back to the business object the operation
        // was built with.
        return (BusinessObject) super.getElement();
    }

    @Override
    public String getOperationDescription() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        String attName = parameters.getTypedValue(String.class, ParameterKeyType.NAME.name());
        // Created once here and kept in the field, so every redo re-adds and every undo removes
        // the identical object; its type is always TEXT.
        attribute = new ObjectAttribute(attName, ObjectAttributeType.TEXT, getElement());
        
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        
        getElement().removeField(attribute);
        fireUndoChange(new ModelChangeEvent(getElement(), "p_bo_modify_attribute"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        
        getElement().addAttribute(attribute);
        fireChange(new ModelChangeEvent(getElement(), "p_bo_modify_attribute"));
        
        return TaskStatus.OK;
    }
}

/*
 * Moves a field of a data master to another position, with undo and redo. doExecute records the
 * field's current index and the target index from the INSERT_INDEX setting. Redo and undo both
 * remove the field and add it back at the index they need.
 */
package com.synezo.evc.operations.gui.datamaster;

import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.operations.BaseOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.OperationResult;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.RefreshNotification;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class MoveAttributeOperation extends BaseOperation {

    private int oldIndex, newIndex;

    public MoveAttributeOperation(ObjectAttribute target) {
        super(target);
    }

    @Override
    public ObjectAttribute getTarget() {
        return (ObjectAttribute) super.getTarget();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Read before doRedo moves anything, so undo can return the field to this exact position.
        this.oldIndex = this.getTarget().getDataMaster().getFields().indexOf(this.getTarget());
        // Must hold an Integer, because the value is unboxed into an int.
        this.newIndex = this.settings.getTyped(Integer.class, ParameterKeyType.INSERT_INDEX.name());

        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        final ObjectAttribute attribute = this.getTarget();
        // Because the field is removed before it is added back, both indices refer to the list
        // after removal. Moving a from 0 to 2 in [a, b, c] gives [b, c] and then [b, c, a]; undo
        // removes a and adds it back at 0, which gives [a, b, c] again.
        attribute.getDataMaster().removeField(attribute);
        attribute.getDataMaster().addFieldAt(attribute, this.oldIndex);

        // Both directions queue the same "p_bo_modify_attribute" refresh on the owning data
        // master.
        this.addRedoEntry(new RefreshNotification(attribute.getDataMaster(), "p_bo_modify_attribute"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        final ObjectAttribute attribute = this.getTarget();
        attribute.getDataMaster().removeField(attribute);
        attribute.getDataMaster().addFieldAt(attribute, this.newIndex);

        this.addUndoEntry(new RefreshNotification(attribute.getDataMaster(), "p_bo_modify_attribute"));
        return TaskStatus.OK;
    }

    @Override
    public OperationResult createResult(OperationParameters params) {
        final OperationResult result = new OperationResult();
        if(!result.isEmpty())
            result.put(ParameterKeyType.CANCEL.name(), true);

        return result;
    }

}

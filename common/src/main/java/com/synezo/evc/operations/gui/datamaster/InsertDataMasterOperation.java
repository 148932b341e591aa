/*
 * Places a data master at a chosen position in the project's object tree, with undo and redo.
 * doExecute records its current index in the project's business object list and the target index
 * from the INSERT_INDEX setting. Redo and undo both remove the data master and add it back at the
 * index they need, each time wrapping it in a new ModelObjectFolder.
 */
package com.synezo.evc.operations.gui.datamaster;

import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.operations.BaseOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.OperationResult;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.RefreshNotification;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class InsertDataMasterOperation extends BaseOperation {

    /**
     * oldIndex is -1 when the data master was not in the project's list; newIndex comes from the
     * INSERT_INDEX setting.
     */
    private int oldIndex, newIndex;

    public InsertDataMasterOperation(BusinessObject target) {
        super(target);
    }

    @Override
    public BusinessObject getTarget() {
        return (BusinessObject) super.getTarget();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // indexOf gives -1 if the data master is not in the project's list. In that case undo only
        // removes it.
        this.oldIndex = this.getTarget().getProject().getBusinessObjects().indexOf(this.getTarget());

        // The setting must hold an Integer, because it is unboxed into an int field.
        this.newIndex = this.settings.getTyped(Integer.class, ParameterKeyType.INSERT_INDEX.name());
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        final BusinessObject dataMaster = this.getTarget();
        // The data master is removed first and then re-added at the old index. For example, with
        // an oldIndex of 2 and a newIndex of 0, redo places it at 0 and undo puts it back at 2.
        dataMaster.getProject().removeBusinessObject(dataMaster);

        // A new ModelObjectFolder is created on every undo and redo. Entries are never reused.
        if(this.oldIndex >= 0) {
            final ModelObjectFolder entry = new ModelObjectFolder(dataMaster);
            dataMaster.getProject().getObjectTree().getRoot().addChildAt(entry, this.oldIndex);
            dataMaster.getProject().getObjectTree().addItemAt(dataMaster, this.oldIndex, "");
        }

        this.addRedoEntry(new RefreshNotification(dataMaster, "p_bo_create"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        final BusinessObject dataMaster = this.getTarget();
        dataMaster.getProject().removeBusinessObject(dataMaster);

        final ModelObjectFolder entry = new ModelObjectFolder(dataMaster);
        // Both the root folder's child list and the tree's item list get the entry at the same
        // index, so the two lists stay aligned.
        dataMaster.getProject().getObjectTree().getRoot().addChildAt(entry, this.newIndex);
        dataMaster.getProject().getObjectTree().addItemAt(dataMaster, this.newIndex, "");

        // The undo refresh targets the project, while the redo refresh in doUndo targets the data
        // master.
        this.addUndoEntry(new RefreshNotification(dataMaster.getProject(), "p_bo_create"));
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

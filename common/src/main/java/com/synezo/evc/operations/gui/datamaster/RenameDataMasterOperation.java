/*
 * Renames a data master, with undo and redo, and checks a proposed name before it is applied.
 * doExecute stores the current name and the NAME setting, and doRedo and doUndo switch between the
 * two. Each switch queues a rename refresh for the data master and a text refresh for every canvas
 * component it owns. createResult validates the name through IdUtils and the duplicate check, and
 * puts a cancel flag on the result when any error is found.
 */
package com.synezo.evc.operations.gui.datamaster;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.BaseOperation;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.OperationResult;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.RefreshNotification;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.IdUtils;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class RenameDataMasterOperation extends BaseOperation {

    private String oldName;
    private String newName;

    public RenameDataMasterOperation(BusinessObject target) {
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
        // Captured before doRedo runs, so undo restores the name from before the rename.
        oldName = this.getTarget().getName();

        newName = this.settings.getTyped(String.class, ParameterKeyType.NAME.name());
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        BusinessObject dataMaster = this.getTarget();
        dataMaster.setName(oldName);

        this.addRedoEntry(
                new RefreshNotification(dataMaster, "p_bo_rename"));
        // Every component that shows the data master gets a text refresh, so the old name shows
        // again on the canvases.
        for(final CanvasComponentModel component : dataMaster.getActions())
            this.addRedoEntry(new RefreshNotification(component, "refresh_text"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        BusinessObject dataMaster = this.getTarget();
        dataMaster.setName(newName);

        this.addUndoEntry(
                new RefreshNotification(dataMaster, "p_bo_rename"));
        for(final CanvasComponentModel component : dataMaster.getActions())
            this.addUndoEntry(new RefreshNotification(component, "refresh_text"));
        return TaskStatus.OK;
    }

    @Override
    public OperationResult createResult(OperationParameters params) {

        final OperationResult result = new OperationResult();
        // The name is validated exactly as given, without trimming.
        final String newName = params.getTyped(String.class, ParameterKeyType.NAME.name());
        final IdUtils.ValidationResult validationResult = IdUtils.validate(newName);

        // Only EMPTY and TOO_LONG add an error; any other validation result adds nothing here.
        switch (validationResult)
        {
            case EMPTY:
                // Data master errors are stored under the DOE key, not the NAME key that field
                // renames use.
                result.put(ParameterKeyType.DOE.name(), ErrorKeyType.NAME_EMPTY.name());
                break;
            case TOO_LONG:
                result.put(ParameterKeyType.DOE.name(), ErrorKeyType.NAME_TOO_LONG.name());
                break;
        }

        // The duplicate check runs even when validation has already found an error.
        this.checkDuplicateName(this.getTarget().getName(), newName, result);

        // Any error recorded above also sets CANCEL, which blocks the rename.
        if(!result.isEmpty())
            result.put(ParameterKeyType.CANCEL.name(), true);

        return result;
    }

    /**
     * Checks the project's object tree for a different item whose name matches newName, ignoring
     * case.
     */
    protected void checkDuplicateName(final String oldName, final String newName, final OperationResult result)
    {
        final EVCProjectModel project = this.getTarget().getProject();

        // Keeping the same name is never reported, and the target itself never counts as a
        // duplicate of its new name.
        if(!oldName.equals(newName) && project.getObjectTree().findItem(dm -> (Object) dm != this.getTarget() && newName.equalsIgnoreCase(dm.getName())) != null)
            result.put(ParameterKeyType.DOE.name(), ErrorKeyType.EXISTS_DATA_MASTER.name());
    }
}

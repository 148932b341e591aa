/*
 * Renames a field of a data master, with undo and redo, and checks a proposed name before it is
 * applied. doExecute stores the current name and the NAME setting, and doRedo and doUndo switch
 * between the two, each queuing a "p_bo_rename" refresh on the field. createResult trims the
 * proposed name, checks it with IdUtils and against the names of sibling fields, and adds a cancel
 * flag when any error is found.
 */
package com.synezo.evc.operations.gui.datamaster;

import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.operations.BaseOperation;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.OperationResult;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.RefreshNotification;
import com.synezo.utils.IdUtils;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class RenameFieldOperation extends BaseOperation {

    private String oldName;
    private String newName;

    public RenameFieldOperation(ObjectAttribute target) {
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
        // We store the name of the field so we can restore it
        this.oldName = this.getTarget().getName();
        // Stores the setting as it is given.
        this.newName = this.settings.getTyped(String.class, ParameterKeyType.NAME.name());

        return this.doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        final ObjectAttribute field = this.getTarget();

        field.setName(this.oldName);
        // Only the field itself gets a refresh; the canvas components are not refreshed here.
        this.addRedoEntry(new RefreshNotification(field, "p_bo_rename"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        final ObjectAttribute field = this.getTarget();

        field.setName(this.newName);
        this.addUndoEntry(new RefreshNotification(field, "p_bo_rename"));

        return TaskStatus.OK;
    }

    @Override
    public OperationResult createResult(OperationParameters params) {
        /*
			- A field or attribute name should be unique on the same data master.
			- An empty space at the end of the name should be ignored.
		 */
        final OperationResult result = new OperationResult();
        // Trimming removes surrounding spaces before validation, so "Qty " is checked as "Qty",
        // and a name made only of spaces becomes empty.
        final String newName = params.getTyped(String.class, ParameterKeyType.NAME.name()).trim();
        final IdUtils.ValidationResult validationResult = IdUtils.validate(newName);

        // Check length and non-empty value
        switch (validationResult)
        {
            case EMPTY:
                // Field errors are stored under the NAME key, not the DOE key that data master
                // renames use.
                result.put(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_EMPTY.name());
                break;
            case TOO_LONG:
                result.put(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_TOO_LONG.name());
                break;
        }

        // Check against sibling fields
        this.checkDuplicateName(this.getTarget().getName(), newName, result);

        // Any recorded error also sets CANCEL.
        if(!result.isEmpty())
            result.put(ParameterKeyType.CANCEL.name(), true);

        return result;
    }

    /**
     * Reports a duplicate when the name changes and either a sibling already has newName, or the
     * new name differs from the old one only in letter case.
     */
    protected void checkDuplicateName(final String oldName, final String newName, final OperationResult result)
    {
        final BusinessObject dataMaster = this.getTarget().getDataMaster();

        // Examples: "Qty" to "Qty" is accepted at once; "Qty" to "qty" is reported through the
        // equalsIgnoreCase test; "Qty" to "Price" is reported only if getFieldByName finds a
        // "Price" field.
        if(!oldName.equals(newName) && (dataMaster.getFieldByName(newName) != null || oldName.equalsIgnoreCase(newName)))
            result.put(ParameterKeyType.NAME.name(), ErrorKeyType.DUPLICATE_FIELD_NAME.name());
    }

}

package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.dialogs.DataDialog;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.utils.status.ActionStatus;

/**
 * The close and cancel buttons are handled as in a single dialog wrapper.
 * Any other button merges the dialog data into the action, starts the process
 * and keeps the dialog open with the refreshed data and validation.
 */
public class ProcessDialogOperationWrapper extends SingleDialogOperationWrapper {

    public ProcessDialogOperationWrapper(ParameterizedAction action) {
        super(action);
    }

    @Override
    protected ActionStatus handleDialogResult(Integer dialogResult, ParameterizedAction action, DataDialog dialog) {
        // Handle the dialog result
        if (dialogResult.equals(DialogResult.CANCEL) || dialogResult.equals(DialogResult.CLOSE)) {
            return super.handleDialogResult(dialogResult, action, dialog);
        }

        // Any other button merges the data and requests the process status with the PROCESS_ID
        // entry, which must be a ProcessIdHolder or null.
        OperationParameters data = dialog.getData();
        action.mergeParams(data);
        action.getStatus((ProcessIdHolder) data.get(ParameterKeyType.PROCESS_ID.name()));
        ((BaseDialog) dialog).resultProperty().setValue(null);
        dialog.setInitialData(action.getParams());
        dialog.validate(action.createOperation(action.getParams()));

        return ActionStatus.COMPLETED;
    }

    /**
     * Marker type for the PROCESS_ID value passed to getStatus.
     */
    public interface ProcessIdHolder {
    }
}

package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.gui.main.dialogs.DataDialog;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one dialog for the whole list, loaded from the first operation, and applies the validated
 * data to every operation.
 */
public class DialogOperationWrapper extends MultiOperationWrapper {

    public DialogOperationWrapper(List<Operation> operations) {
        super(operations);
    }

    @Override
    protected ActionStatus precheck() {
        boolean dialogShown = false;
        List<Operation> remove = new ArrayList<>();

        /* only the first operation provides the data shown in the dialog; the entered data is
           applied to every operation afterwards */
        Operation operation = operations.get(0);

        // Without a dialog, the parent precheck validates each operation instead.
        dialog = DialogFactory.dialogForOperations(operations);
        if(dialog!=null) {
            // Load the data
            SharedPropertyBag params = ((EvcBaseOperation) operation).getSettings();
            dialog.setData(toParameters(params));

            // Bind with the dialog lifecycle
            ((BaseDialog) dialog).resultProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue instanceof Integer) {
                    result = handleDialogResult((Integer) newValue, dialog);
                }
            });

            dialogShown = true;
            ((BaseDialog) dialog).showAndWait();
            if (!operations.isEmpty()) {
                operations.removeAll(remove);
            }
            if (operations.isEmpty()) return ActionStatus.CANCELLED;
        }
        else {
            // check if the operation parameters are valid
            return super.precheck();
        }

        return dialogShown ? result : super.prepare();
    }

    protected ValidationResult validateInput() {
        // Last validation
        return validate(operations.get(0), dialog.getData());
    }

    /**
     * Validation goes through validateInput(), so subclasses can change the check while the data is still
     * applied to all operations.
     */
    protected ActionStatus handleDialogResult(Integer dialogResult, DataDialog dialog) {
        // Handle the dialog result
        if (dialogResult.equals(DialogResult.CANCEL)) {
            return ActionStatus.CANCELLED;
        }

        OperationParameters operationParams = dialog.getData();
        // Validate the operation
        ValidationResult vr = validateInput();
        // Invalid data is marked on the dialog and the result reset; no operation is applied.
        if (!vr.isValid()) {
            // Validate dialog to highlight errors
            dialog.validate(vr);
            ((BaseDialog) dialog).setResult(null);
            return ActionStatus.CANCELLED;
        }
        else ((BaseDialog) dialog).close();

        operations.forEach(operation -> ((EvcBaseOperation) operation).mergeSettings(operationParams));
        return ActionStatus.COMPLETED;

    }
}

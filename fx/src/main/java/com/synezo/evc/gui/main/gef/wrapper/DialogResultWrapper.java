package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.evc.gui.main.dialogs.events.events.EventDialogPane;
import com.synezo.evc.gui.main.dialogs.DataDialog;
import com.synezo.evc.gui.main.dialogs.TypedResultDialog;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * Operation wrapper that validates the dialog before executing the operation.
 */
public class DialogResultWrapper extends OperationWrapper {

    /**
     * Instantiates a new dialog result wrapper.
     *
     * @param operations the operations
     */
    public DialogResultWrapper(List<Operation> operations) {
        super(operations);
    }

    /**
     * {@inheritDoc}
     *
     * @param buttonType the button type
     * @param operation  the operation
     * @param d          the dialog
     * @return the status
     */
    @Override
    protected ActionStatus handleDialogResult(Integer buttonType, Operation operation, DataDialog d) {
        // Only executes the operation on (OK) button
        if (buttonType.equals(DialogResult.CANCEL)) {
            // Only CANCEL stops here. Any other button value goes on to validation. buttonType
            // must be non-null.
            return ActionStatus.CANCEL_STATUS;
        }

        // The parameters are read before the dialog is closed.
        OperationParameters params = d.getData();

        // These casts require d to be a TypedResultDialog whose pane is an EventDialogPane.
        // Otherwise they throw ClassCastException.
        TypedResultDialog dialog = (TypedResultDialog) d;
        EventDialogPane vl = (EventDialogPane) dialog.getDialogPane();
        ValidationResult validationResults = vl.validate();
        
        if (!validationResults.isValid()) {
            d.validate(validationResults);
            ((BaseDialog) d).setResult(null);
            // The dialog is not closed on this path. Null is returned, which is distinct from
            // CANCEL_STATUS.
            return null;
        }

        ((BaseDialog) d).close();

        // Executes the operation
        ((EvcBaseOperation) operation).mergeSettings(params);

        // The dialog is closed before the operation executes.
        return ActionStatus.OK_STATUS;
    }
}

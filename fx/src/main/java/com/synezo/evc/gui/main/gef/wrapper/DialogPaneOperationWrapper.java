/*
 * Keeps the multi-operation dialog flow but validates by asking the events dialog pane to check
 * its steps instead of checking the first operation against the dialog data. The dialog must be a
 * TypedResultDialog whose pane is an EventsDialog.
 */
package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.evc.gui.main.dialogs.events.events.EventsDialog;
import com.synezo.evc.gui.main.dialogs.TypedResultDialog;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ValidationResult;

import java.util.List;

public class DialogPaneOperationWrapper extends DialogOperationWrapper {
    public DialogPaneOperationWrapper(List<Operation> operations) {
        super(operations);
    }

    @Override
    protected ValidationResult validateInput() {
        // Last validation
        return ((EventsDialog)((TypedResultDialog) dialog).getDialogPane()).validateSteps();
    }
}

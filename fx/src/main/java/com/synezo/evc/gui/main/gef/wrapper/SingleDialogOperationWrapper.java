/*
 * Runs one parameterized action, asking for its parameters in a dialog when the factory provides
 * one. precheck loads the action's params into the dialog and shows it modally. Each Integer
 * result from the dialog goes through handleDialogResult, which validates with createOperation,
 * keeps the dialog open on errors and merges the params on success. Without a dialog, the current
 * params are validated directly and the first error is shown unless the wrapper is silent.
 */
package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.dialogs.DataDialog;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.utils.status.ActionStatus;

public class SingleDialogOperationWrapper extends ActionWrapper<ParameterizedAction> {
    protected DataDialog dialog;
    /**
     * Set by the dialog result listener. It stays null when no Integer result arrives or the last
     * press failed validation.
     */
    protected ActionStatus dialogResult;

    public SingleDialogOperationWrapper(ParameterizedAction action) {
        super(action);
    }

    protected ParameterizedAction getAction() {
        return action;
    }

    protected DataDialog createDialog(ParameterizedAction action) {
        return DialogFactory.dialogForAction(action);
    }

    public DataDialog getDialog() {
        return dialog;
    }

    @Override
    protected boolean hasDialog() {
        // Uses the same factory call precheck uses and discards the dialog it gets.
        return createDialog(getAction()) != null;
    }

    @Override
    protected ActionStatus precheck() {
        // Get the dialog
        this.dialog = createDialog(getAction());
        if (dialog != null) {
            // Any pending notification is shown only while the dialog is open and is cleared
            // afterwards.
            if (notification != null)
                Application.instance.getNotificationManager().show(notification);

            // Load the data
            OperationParameters params = getAction().getParams();
            dialog.setData(params);

            // Bind with the dialog lifecycle
            ((BaseDialog) dialog).resultProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue instanceof Integer) {
                    dialogResult = handleDialogResult((Integer) newValue, getAction(), dialog);
                }
            });
            // Unless the result is silent, the executor is disposed before the modal dialog opens.
            showPendingDialog();
            boolean keepCurrent = false;
            // The current wrapper is cleared while the dialog is open, because a wrapper that
            // opens a dialog calls cleanup on the current wrapper.
            if (ActionWrapper.current == this) {
                keepCurrent = true;
                ActionWrapper.current = null;
            }
            ((BaseDialog) dialog).showAndWait();
            // This wrapper is restored as current only if no other wrapper took that place while
            // the dialog was open.
            if (ActionWrapper.current == null && keepCurrent) {
                ActionWrapper.current = this;
            }
            if (notification != null) {
                Application.instance.getNotificationManager().hideAll();
                notification = null;
            }
        } else {
            // Execute the operation
            ValidationResult vr = getAction().createOperation(getAction().getParams());
            // In silent mode no message is shown, but the action is still cancelled.
            if (!vr.isValid()) {
                // If there are errors show them
                if (!isSilent()) {
                    // DOE is preferred; otherwise the first key other than CANCEL is used. Keys
                    // {CANCEL, NAME} show NAME's message.
                    String errorMKey = vr.getTyped(String.class, ParameterKeyType.DOE.name());
                    // TODO refactor this loop
                    if (errorMKey == null) {
                        for (String key : vr.keys()) {
                            if (!key.equals(ParameterKeyType.CANCEL.name())) {
                                errorMKey = vr.getTyped(String.class, key);
                                break;
                            }
                        }
                    }
                    // If no usable key is found, a generic error is shown instead of a warning.
                    if (errorMKey == null)
                        showMessageDialog(MessageDialogType.ERROR, "Error", "The application has encountered an unknown error.", null);
                    else IconMessageDialog.showWarning("Warning", ErrorMessages.getMessage(errorMKey));
                }
                return ActionStatus.CANCELLED;
            }
            return ActionStatus.COMPLETED;
        }

        // A null result means the dialog closed without a valid confirmation, which counts as
        // cancelled.
        return dialogResult == null ? ActionStatus.CANCELLED : dialogResult;
    }

    protected void showPendingDialog() {
        if (!isSilentResult()) getExecutor().dispose();
    }

    /**
     * Returns null, not CANCELLED, on invalid input. The result is also reset, so the dialog stays
     * open with the errors highlighted and the same button can be pressed again.
     */
    protected ActionStatus handleDialogResult(Integer dialogResult, ParameterizedAction action, DataDialog dialog) {
        // Handle the dialog result
        if (dialogResult.equals(DialogResult.CANCEL)) {
            ((BaseDialog) dialog).close();
            return ActionStatus.CANCELLED;
        }

        OperationParameters operationParams = dialog.getData();
        // Validate the operation
        ValidationResult vr = action.createOperation(operationParams);
        if (!vr.isValid()) {
            // Validate dialog to highlight errors
            dialog.validate(vr);
            ((BaseDialog) dialog).setResult(null);
            return null;
        } else ((BaseDialog) dialog).close();

        // The params reach the action only after they pass validation and the dialog has been
        // closed.
        action.mergeParams(operationParams);
        return ActionStatus.COMPLETED;

    }

    @Override
    protected void onError(Exception e) {
        super.onError(e);
        // Runs after the parent's error handling so a failure never leaves the dialog open.
        if (dialog != null) ((BaseDialog) dialog).close();
    }
}

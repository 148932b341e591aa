package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.gui.main.dialogs.DataDialog;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.dialogs.InfoMessageDialog;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.DialogResult;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * This class is to execute multiple operations at once
 */
public class MultiOperationWrapper extends AbstractTaskRunner implements IOperationWrapper {
    /**
     * Shared with the caller and trimmed in place: precheck drops invalid operations, doExecute
     * drops completed or non-executable ones.
     */
    protected List<Operation> operations;
    protected DataDialog dialog;
    protected ActionStatus result;

    public MultiOperationWrapper() {
    }

    public MultiOperationWrapper(List<Operation> operations) {
        this.operations = operations;
    }

    /**
     * Runs the operations through the task steps: dialogs and validation, then execution.
     */
    @Override
    public ActionStatus execute() throws ExecutionException {
        return run();
    }

    @Override
    protected ActionStatus precheck() {
        boolean dialogShown = false;
        List<Operation> remove = new ArrayList<>();

        // The dialog is requested for the whole list on every pass, so with a dialog one is shown
        // per operation, each loaded with that operation's parameters.
        for (Operation operation : operations) {
            dialog = DialogFactory.dialogForOperations(operations);
            // If we have a dialog, show it before running subsequent operations
            if (dialog != null) {
                // Load the data
                SharedPropertyBag params = ((EvcBaseOperation) operation).getSettings();
                dialog.setData(toParameters(params));

                // Bind with the dialog lifecycle
                ((BaseDialog) dialog).resultProperty().addListener((observable, oldValue, newValue) -> {
                    if (newValue instanceof Integer) {
                        // Each dialog overwrites result, so with several operations only the last
                        // dialog's outcome is returned.
                        result = handleDialogResult((Integer) newValue, operation, dialog);
                    }
                });

                dialogShown = true;
                showDialog((BaseDialog) dialog);
            }
            // If we don't have a dialog run / validate the operation
            else {
                // check if the operation parameters are valid
                ValidationResult vr = validate(operation, ((EvcBaseOperation) operation).getSettings());

                // if invalid we issue an error to the user
                if (!vr.isValid()) {
                    // If it has validation errors
                    String errorKey = vr.getTyped(String.class, ParameterKeyType.DOE.name());

                    // Otherwise take the first error that is not the CANCEL flag
                    if (errorKey == null) {
                        for (String key : vr.keys()) {
                            if (!key.equals(ParameterKeyType.CANCEL.name())) {
                                errorKey = vr.getTyped(String.class, key);
                                break;
                            }
                        }
                    }

                    // If no error key was found the message is left empty
                    InfoMessageDialog warning = InfoMessageDialog.create(MessageDialogType.WARNING, "Warning", errorKey == null ? "" : ErrorMessages.getMessage(errorKey));

                    // A CANCEL key was set on the validation result so mark this for cancellation
                    if (vr.getTyped(Boolean.class, ParameterKeyType.CANCEL.name()) != null && vr.getTyped(Boolean.class, ParameterKeyType.CANCEL.name())) {
                        showDialog(warning);
                        return ActionStatus.CANCELLED;
                    }
                    // Otherwise mark the operation for removal
                    else {
                        // Mark for removal and issue the message
                        remove.add(operation);
                        showDialog(warning);
                    }
                }
            }
        }

        // Removal waits until after the loop, since removing from the list while iterating it
        // would throw ConcurrentModificationException.
        if (!operations.isEmpty()) {
            operations.removeAll(remove);
        }
        // Nothing runs when every operation was dropped or the list was empty to begin with.
        if (operations.isEmpty()) return ActionStatus.CANCELLED;

        // With a dialog its result is returned, null if none was handled; otherwise the parent
        // prepare step decides.
        return dialogShown ? result : super.prepare();
    }

    private void showDialog(BaseDialog dialog) {
        // The current wrapper is cleaned up before a modal dialog blocks.
        if (ActionWrapper.current != null) ActionWrapper.current.cleanup();
        dialog.showAndWait();
    }

    @Override
    protected ActionStatus doExecute() throws ExecutionException {
        ActionStatus status = ActionStatus.COMPLETED;
        List<Operation> remove = new ArrayList<>();
        // Completed and non-executable operations leave the list. If none remain the result is
        // CANCELLED even when all completed; otherwise it is the status of the last unfinished
        // one, e.g. three operations where only the second does not complete leave one and return
        // its status.
        for (Operation operation : operations) {
            if (((EvcBaseOperation) operation).canExecute()) {
                ActionStatus operationStatus = ActionStatus.of(((EvcBaseOperation) operation).doExecute());
                if (!operationStatus.isOK()) status = operationStatus;
            } else {
                remove.add(operation);
            }
        }
        operations.removeAll(remove);
        if (!operations.isEmpty()) return status;
        return ActionStatus.CANCELLED;
    }

    @Override
    protected void onError(Exception e) {
        if (dialog != null) ((BaseDialog) dialog).close();
    }

    /**
     * Executes all the operations that this operation holds.
     */
    public ActionStatus executeAll() throws ExecutionException {
        // Applies every operation and returns only the last status; an empty list gives COMPLETED.
        ActionStatus status = ActionStatus.COMPLETED;
        for (Operation operation : operations) {
            status = ActionStatus.of(((EvcBaseOperation) operation).doUndo());
        }
        return status;
    }

    /**
     * Rolls back all the operations that this operation holds.
     */
    public ActionStatus revertAll() throws ExecutionException {
        // Rolls back in list order and returns the last operation's status; an empty list gives
        // COMPLETED.
        ActionStatus status = ActionStatus.COMPLETED;
        for (Operation operation : operations) {
            status = ActionStatus.of(((EvcBaseOperation) operation).doRedo());
        }
        return status;
    }

    /**
     * Returns null for invalid data so the dialog can be corrected; only the given operation
     * receives the parameters.
     */
    protected ActionStatus handleDialogResult(Integer dialogResult, Operation operation, DataDialog dialog) {
        // Handle the dialog result
        if (dialogResult.equals(DialogResult.CANCEL)) {
            return ActionStatus.CANCELLED;
        }

        OperationParameters operationParams = dialog.getData();
        // Validate the operation
        ValidationResult vr = validate(operation, operationParams);
        if (!vr.isValid()) {
            // Validate dialog to highlight errors
            dialog.validate(vr);
            ((BaseDialog) dialog).setResult(null);
            return null;
        } else ((BaseDialog) dialog).close();

        ((EvcBaseOperation) operation).mergeSettings(operationParams);
        return ActionStatus.COMPLETED;

    }

    @Override
    protected ActionStatus postProcess(final ActionStatus finalResult) {
        ActionStatus retVal = finalResult;
        // The metric is recorded before the parent post-processing, and only for the first
        // remaining operation.
        recordMetric();
        return super.postProcess(retVal);
    }

    /**
     * The operation's check of the given parameters: the errors its createResult finds, keyed by
     * parameter; none when the parameters are valid.
     */
    protected static ValidationResult validate(Operation operation, SharedPropertyBag parameters) {
        ValidationResult result = new ValidationResult();
        result.putAll(((EvcBaseOperation) operation).createResult(parameters));
        return result;
    }

    /**
     * The operation settings as the parameters a dialog is loaded with.
     */
    protected static OperationParameters toParameters(SharedPropertyBag settings) {
        OperationParameters parameters = new OperationParameters();
        parameters.putAll(settings);
        return parameters;
    }

    /**
     * Records a metric for the first operation if it is IMetrizable; otherwise logs it when it is loggable.
     */
    private void recordMetric() {
        if (!operations.isEmpty()) {
            Operation operation = operations.get(0);
            if (operation instanceof IMetrizable && ((IMetrizable) operation).isMetricPersistent() && ((IMetrizable) operation).getMetricName() != null) {
                IMetrizable m = (IMetrizable) operation;
                MetricsReporter.getInstance().logOperation(operation, m.getMetricType(), m.getMetricName(), m.getMetricParams());
            } else if (operation.isLoggable()) {
                AppLoggers.prototyperLogger.info(operation.getLogMessage());
            }
        }
    }

}

/*
 * Runs a creation operation whose parameters were supplied up front, then reacts to the returned
 * code. It shows warnings for -2 and -1, shows an information message and enables undo for 0, asks
 * a yes/no question and reruns for 3, and opens an operation form for 4.
 */
package com.synezo.evc.igu.gef.generalUtilities.commands;

import com.synezo.evc.gui.dialogs.OperationForm;
import com.synezo.evc.operations.actions.ICreateTeamworkUnitOperation;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class CreationFilledOperationCommand extends CreationOperationCommand {

    /**
     * Hides the inherited result field; getResult below returns this one.
     */
    int result;

    public CreationFilledOperationCommand(ICreateTeamworkUnitOperation operation, List parameters) {
        super(operation);
        this.parameters = parameters;
    }

    @Override
    public void execute() {
        result = runOperation();
        handleResult(result);
    }

    @Override
    public void handleResult(int result) {
        String message;
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        switch (result) {
            case -2:
                message = operation.getLabel2();
                MessageDialog2.showWarning(shell, "Error", message);
                break;
            case -1:
                // Uses the first parameter's error message, so the list must not be empty here.
                message = parameters.get(0).getErrorMessage();
                MessageDialog2.showWarning(shell, "", message);
                break;
            case 0:
                message = operation.getText5();
                if (message != null) {
                    MessageDialog2.showInformation(shell, "", message);
                }
                // Only code 0 overwrites result inside handleResult, so after rounds through 3 or
                // 4 getResult keeps the first run's code unless a later round reaches 0.
                this.result = result;
                this.setUndoable(true);
                break;
            case 3:
                OperationParameter parameter = parameters.get(0);
                message = parameter.getName();
                if (MessageDialog2.showConfirm(shell, "", message)) {
                    parameter.setValue(Boolean.TRUE);
                } else {
                    parameter.setValue(Boolean.FALSE);
                }
                // Reruns through execute2 directly, without runOperation's log line or copy
                // handling, and handles the new code recursively.
                handleResult(operation.execute2(parameters, true));
                break;
            case 4:
                OperationForm filledForm = new OperationForm(shell, getOperation(), parameters);
                int formResult = filledForm.openDialog();
                handleResult(formResult);
                break;
            default:
                break;
        }
    }

    @Override
    public int getResult() {
        return result;
    }
}

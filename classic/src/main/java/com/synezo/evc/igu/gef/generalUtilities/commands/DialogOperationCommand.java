/*
 * Runs an operation whose parameters still have to be collected from the user. execute asks the
 * operation for its parameters to show and picks a dialog: a yes/no question when there is exactly
 * one Boolean parameter, an OperationForm when there are others, and code -2 when the list is
 * null. handleResult then reacts to the code. For code 5 it computes a size for a new table or
 * image and stores it with the parameters as pending data on the viewer, which must be a
 * NavigationViewer.
 */
package com.synezo.evc.igu.gef.generalUtilities.commands;

import com.synezo.evc.gui.dialogs.OperationForm;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DialogOperationCommand extends AbstractOperationCommand {

    Shell shell;
    EditDomain editDomain;
    EditPart editPart;
    GraphicalViewer viewer;
    /**
     * Hides the inherited result field; handleResult and setResult write it and getResult returns
     * it.
     */
    int result;

    public DialogOperationCommand(EditDomain ed, Shell shell, Operation op, GraphicalViewer viewer) {
        super(op);
        this.editDomain = ed;
        this.shell = shell;
        this.operation = op;
        this.viewer = viewer;
    }

    @Override
    public void execute() {
        Operation op = this.getOperation();
        this.parameters = getOperation().getParametersToShow();
        // Stays 0 on the confirmation path and when the list is empty, so both reach the 0 branch
        // of handleResult.
        int result = 0;
        // In the case of the confirmation, just display the dialog
        if (this.parameters != null && this.parameters.size() == 1 && this.parameters.get(0).getType().getName().equalsIgnoreCase(Boolean.class.getName())) {
            OperationParameter param = this.parameters.get(0);
            String message = param.getName();
            if (MessageDialog2.showConfirm(this.shell, "", message)) {
                param.setValue(Boolean.TRUE);
            } else {
                param.setValue(Boolean.FALSE);
            }
            if (result == 4) {
                OperationForm filledForm = new OperationForm(getShell(), op, this.parameters);
                result = filledForm.openDialog();
            }
        } else {
            if (this.parameters != null && !this.parameters.isEmpty()) {
                OperationForm filledForm = new OperationForm(getShell(), op, this.parameters);
                result = filledForm.openDialog();
            } else {
                // Only a null list becomes -2; an empty one keeps 0.
                if (this.parameters == null) {
                    result = -2;
                }
            }
        }
        handleResult(result);
    }

    public void handleResult(int result) {
        this.result = result;
        String message;
        switch (result) {
            case 3:
                OperationParameter param = this.parameters.get(0);
                message = param.getName();
                if (MessageDialog2.showConfirm(this.shell, "", message)) {
                    param.setValue(Boolean.TRUE);
                } else {
                    param.setValue(Boolean.FALSE);
                }
                break;
            case 4:
                OperationForm filledForm = new OperationForm(getShell(), getOperation(), parameters);
                int partialResult = filledForm.openDialog();
                // The form's code is handled again, so further forms open as long as the form
                // keeps returning 4.
                handleResult(partialResult);
                break;
            // Default sits between the cases, but Java still checks every case label first, so 3,
            // 4, -2, 0 and 5 all reach their own branches.
            default:
                break;
            case -2:
                // Without a shell the -2 warning is skipped.
                if (shell != null) {
                    message = getOperation().getLabel2();
                    MessageDialog2.showWarning(shell, "", message);
                }
                break;
            case 0:
                if (operation.getText5() != null) {
                    message = operation.getText5();
                    MessageDialog2.showInformation(shell, "", message);
                }
                // In this class, undo is enabled only through this 0 branch.
                this.setUndoable(true);
                break;
            case 5:
                if (operation.getName().equals("newTable")) {
                    // The first two parameter values are read as numeric strings and scaled by 80
                    // and 50, then 6 is added to each; values 3 and 4 give a dimension of 246 by
                    // 206.
                    int W, H, tableWM, tableHM;
                    W = Integer.valueOf((String) (this.parameters.get(0).getValue()));
                    W *= 80;
                    H = Integer.valueOf((String) (this.parameters.get(1).getValue()));
                    H *= 50;
                    tableWM = 6;
                    tableHM = 6;
                    EVCDimension dim = new EVCDimension(W + tableWM, H + tableHM);
                    List<EVCDimension> dimensions = new ArrayList();
                    dimensions.add(dim);
                    List<EVCPoint> points = new ArrayList();
                    // Pending data layout: the parameters first, then a pair of a point list
                    // (empty here) and a dimension list, the shape
                    // FilledOperationCommand.addViewerParameters reads back.
                    Pair pair = new Pair(this.parameters, new Pair(points, dimensions));
                    ((NavigationViewer) this.viewer).setPendingData(pair);

                } else if (operation.getName().equals("newImageContent")) {
                    String path = this.parameters.get(0).getValue().toString();
                    // Loads the image named by the first parameter only to read its pixel size,
                    // and disposes it at once because SWT images hold native resources until
                    // disposed.
                    Image auxImage = new Image(Display.getDefault(), path);
                    Rectangle rect = auxImage.getBounds();
                    EVCDimension dim = null;
                    dim = new EVCDimension(rect.width, rect.height);
                    auxImage.dispose();
                    List<EVCDimension> dimensions = new ArrayList();
                    dimensions.add(dim);
                    List<EVCPoint> points = new ArrayList();
                    Pair pair = new Pair(this.parameters, new Pair(points, dimensions));
                    ((NavigationViewer) this.viewer).setPendingData(pair);

                }
        }
    }

    protected Shell getShell() {
        return shell;
    }

    @Override
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}

/*
 * Runs an operation whose parameters were already collected, with extra handling for operations
 * placed on a viewer. For a ViewerParametersOperation, execute first appends hidden, read-only
 * parameters built from the pending data of the user interface editor's main viewer: points,
 * sizes, and any rotation and marquee creation flags. It then runs the operation, rotates the
 * pending point and dimension lists when the last parameter is Size, reacts to the returned code
 * with dialogs or a rerun, and finally calls BaseCommand's execute. The viewerParametersAdded flag
 * stops the rerun paths from appending the hidden parameters twice.
 */
package com.synezo.evc.igu.gef.generalUtilities.commands;

import com.synezo.evc.gui.dialogs.OperationForm;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditDomain;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class FilledOperationCommand extends AbstractOperationCommand {

    /**
     * Hides the inherited result field; execute and the 0 branch of handleResult write it.
     */
    private int result;

    /**
     * Set only when pending data was found, so a later call tries again if there was none.
     */
    private boolean viewerParametersAdded;

    public FilledOperationCommand(Operation operation, List parameters) {
        super(operation);
        this.parameters = parameters;
        this.operation = operation;
    }

    public FilledOperationCommand(EditDomain editDomain, Operation operation, List parameters) {
        this(operation, parameters);
    }

    @Override
    public void execute() {
        //If the operation is viewer related, add viewer position to the parameters
        if (operation instanceof ViewerParametersOperation) {
            addViewerParameters();
        }

        result = runOperation();
        // The hidden parameters were taken from the pending lists before this shift.
        rotatePoints();
        rotateDimensions();
        handleResult(result);
        // AbstractOperationCommand has no execute of its own, so this reaches BaseCommand's.
        super.execute();
    }

    public void handleResult(int result1) {
        String message;
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        // Same codes as CreationFilledOperationCommand: -2 and -1 warn, 0 informs and enables
        // undo, 3 asks and reruns, 4 opens a form, and any other code is ignored.
        switch (result1) {
            case -2:
                message = operation.getLabel2();
                MessageDialog2.showWarning(shell, "Warning", message);
                break;
            case -1:
                message = parameters.get(0).getErrorMessage();
                MessageDialog2.showWarning(shell, "", message);
                break;
            case 0:
                message = operation.getText5();
                if (message != null) {
                    MessageDialog2.showInformation(shell, "", message);
                }
                // Assigns the field, which the parameter name result1 leaves visible; only code 0
                // updates it here.
                result = result1;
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
                //If the operation is viewer related, add viewer position to the parameters
                if (operation instanceof ViewerParametersOperation) {
                    addViewerParameters();
                }
                // Once pending data has been used, the guard in addViewerParameters makes the call
                // above do nothing. execute2 is called directly, without runOperation's logging or
                // copy handling, and without the point and size rotation.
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

    /**
     * Skipped when this command already added viewer parameters, or when there are at least two
     * parameters and the last is named Size, which is taken to mean viewer parameters were already added.
     */
    private void addViewerParameters() {
        if (!viewerParametersAdded && (parameters.size() < 2 || !parameters.get(parameters.size() - 1).getName().equals("Size"))) {
            // The editor's main viewer must be a NavigationViewer; its pending data holds the
            // parameters first, then a pair of a point list and a dimension list.
            Pair pair = ((NavigationViewer) EditorManager.getEditor(EditorType.USER_INTERFACE).getMainViewer()).getPendingData();
            viewerParametersAdded = pair != null;
            // One hidden Point parameter is added per non-null entry, and each one copies the
            // coordinates of its own point in the list.
            if (pair != null && (((List) ((Pair) pair.second).first).size() != 0)) {
                for (int i = 0; i < ((List) ((Pair) pair.second).first).size(); i++) {
                    EVCPoint obj = (EVCPoint) ((List) ((Pair) pair.second).first).get(i);
                    if (obj != null) {
                        OperationParameter viewerParameter = new OperationParameter();
                        viewerParameter.setName("Point");
                        viewerParameter.setType(EVCPoint.class);
                        viewerParameter.setValue(new EVCPoint(obj.x, obj.y));
                        viewerParameter.setReadOnly(true);
                        viewerParameter.setVisible(false);
                        parameters.add(viewerParameter);
                    }
                }
            }
            // Each non-null dimension becomes a hidden Size parameter, appended after all Point
            // parameters in list order.
            if (pair != null && (((List) ((Pair) pair.second).second).size() != 0)) {
                for (int i = 0; i < ((List) ((Pair) pair.second).second).size(); i++) {
                    EVCDimension obj = (EVCDimension) ((List) ((Pair) pair.second).second).get(i);
                    if (obj != null) {
                        OperationParameter viewerParameter = new OperationParameter();
                        viewerParameter.setName("Size");
                        viewerParameter.setType(EVCDimension.class);
                        viewerParameter.setValue(obj);
                        viewerParameter.setReadOnly(true);
                        viewerParameter.setVisible(false);
                        parameters.add(viewerParameter);
                    }
                }
            }
            // Only the first pending parameter named rotation, in lower case, becomes a hidden
            // Integer Rotation parameter.
            if (pair != null) {
                if (((List) (pair.first)).size() > 0) {
                    Iterator it = ((List) pair.first).iterator();
                    while (it.hasNext()) {
                        OperationParameter parameter = (OperationParameter) it.next();
                        if (parameter.getName().equals("rotation")) {
                            OperationParameter rotationParameter = new OperationParameter();
                            rotationParameter.setName("Rotation");
                            rotationParameter.setType(Integer.class);
                            rotationParameter.setValue(parameter.getValue());
                            rotationParameter.setReadOnly(true);
                            rotationParameter.setVisible(false);
                            parameters.add(rotationParameter);
                            break;
                        }
                    }
                }

            }
            // Likewise, the first marqueecreation parameter becomes a hidden Boolean Marquee
            // Creation parameter, appended last.
            if (pair != null) {
                if (((List) (pair.first)).size() > 0) {
                    Iterator it = ((List) pair.first).iterator();
                    while (it.hasNext()) {
                        OperationParameter parameter = (OperationParameter) it.next();
                        if (parameter.getName().equals("marqueecreation")) {
                            OperationParameter marqueeParameter = new OperationParameter();
                            marqueeParameter.setName("Marquee Creation");
                            marqueeParameter.setType(Boolean.class);
                            marqueeParameter.setValue(parameter.getValue());
                            marqueeParameter.setReadOnly(true);
                            marqueeParameter.setVisible(false);
                            parameters.add(marqueeParameter);
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Moves the first pending dimension to the end, so [a, b, c] becomes [b, c, a]. It reads
     * EditorManager.getCanvasViewer(), not the main viewer that addViewerParameters uses. It acts
     * only when the last parameter is Size, so nothing moves when a Rotation or Marquee Creation
     * parameter was appended after the sizes.
     */
    private void rotateDimensions() {
        if (parameters.size() > 0) {
            String param = parameters.get(parameters.size() - 1).getName();
            if (param != null && param.equals("Size")) {
                Pair pair = EditorManager.getCanvasViewer().getPendingData();
                if (pair != null) {
                    List dimensions = (List) ((Pair) pair.second).second;
                    EVCDimension repDim = (EVCDimension) dimensions.get(0);
                    for (int i = 0; i < dimensions.size() - 1; i++) {
                        dimensions.set(i, (EVCDimension) dimensions.get(i + 1));
                    }
                    dimensions.set(dimensions.size() - 1, repDim);
                }

            }
        }
    }

    /**
     * Same left rotation for the pending points under the same Size condition; an empty point list
     * is left as it is.
     */
    private void rotatePoints() {
        if (parameters.size() > 0) {
            String param = parameters.get(parameters.size() - 1).getName();
            if (param != null && param.equals("Size")) {
                Pair pair = EditorManager.getCanvasViewer().getPendingData();
                if (pair != null) {
                    List points = (List) ((Pair) pair.second).first;
                    if (!points.isEmpty()) {
                        EVCPoint point = (EVCPoint) points.get(0);
                        for (int i = 0; i < points.size() - 1; i++) {
                            points.set(i, (EVCPoint) points.get(i + 1));
                        }
                        points.set(points.size() - 1, point);
                    }
                }

            }
        }
    }

    @Override
    public int getResult() {
        return result;
    }

    /**
     * Unlike the inherited redo, the log line leaves out the model class. When the operation
     * cannot redo, execute runs again, and the viewerParametersAdded flag stops the hidden
     * parameters from being appended a second time.
     */
    @Override
    public void redo() {
        if (operation.canRedo()) {
            if (operation != null && parameters != null) {
                GefUtilities.prototyperLogger.info("Redo operation: " + operation.toString() + " Parameters: " + parameters.toString());
            }
            operation.redo();
            // Calls BaseCommand's execute, not this class's, so this path shows no dialogs and
            // does not rerun.
            super.execute();
        } else {
            GefUtilities.prototyperLogger.info("Redo operation: ");
            execute();
        }
    }

}

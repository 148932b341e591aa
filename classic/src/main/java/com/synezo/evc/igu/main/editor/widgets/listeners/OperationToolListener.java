/*
 * Arms an operation-creation tool when the mouse is pressed on a figure. While an events,
 * drop-target or expression-builder dialog holds the active shell, a left press only resets the
 * user-interface editor to its default tool. Otherwise, with showDialog set, it instantiates the
 * operation and asks the user for parameters, activating the creation tool only if that step
 * resolves style 5. Without showDialog, it directly activates a creation tool built from the
 * operation class. Any other button, and any exception, also resets to the default tool.
 */
package com.synezo.evc.igu.main.editor.widgets.listeners;

import com.synezo.evc.igu.actions.NewDataGridAction;
import com.synezo.evc.igu.actions.NewDataListAction;
import com.synezo.evc.gui.dialogs.OperationForm;
import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.dialogs.events.EventsDialog;
import com.synezo.evc.igu.dialogs.DropTargetDialog;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.operations.NewDataGridOperation;
import com.synezo.evc.operations.NewDataListOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class OperationToolListener implements MouseListener {
    private Class<? extends Operation> operationClass;
    private AbstractModel model;
    private IItem item;
    private EditPart editPart;
    /**
     * Set only by the first constructor; the other two leave it false, so those listeners always
     * take the direct path.
     */
    private boolean showDialog = false;

    public OperationToolListener(Class<? extends Operation> operationClass, boolean showDialog) {
        this.operationClass = operationClass;
        this.showDialog = showDialog;
    }

    /**
     * With showDialog false, mousePressed hands item to the creation tool; if item is null it
     * passes the null model instead.
     */
    public OperationToolListener(final Class<? extends Operation> operationClass, final IItem item, final EditPart editPart) {
        this.operationClass = operationClass;
        this.item = item;
        this.editPart = editPart;
    }

    public OperationToolListener(final Class<? extends Operation> operationClass, final AbstractModel model, final EditPart editPart) {
        this.operationClass = operationClass;
        this.model = model;
        this.editPart = editPart;
    }

    @Override
    public void mouseDoubleClicked(MouseEvent arg0) {

    }

    @Override
    public void mousePressed(MouseEvent event) {
        if(event.button == 1) {
            // While one of these dialogs owns the active shell, the press only restores the
            // default tool of the user-interface editor.
            if (isDialogActive() || isFormActive()) {
                EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().loadDefaultTool();
            } else {
                // The explicit model, when given, replaces the canvas item group as the
                // operation's host.
                AbstractModel itemGroup = EditorManager.getCurrentCanvas().getItemGroup();
                if (model != null) {
                    itemGroup = model;
                }
                try {
                    // -1 marks an unresolved style; it fails the check for 5 below and so ends on
                    // the default tool.
                    int style = -1;
                    if (showDialog) {
                        // Needs a public constructor taking exactly one AbstractModel. If the call
                        // throws, the catch below reports it and restores the default tool.
                        Operation operation = operationClass.getConstructor(new Class[]{AbstractModel.class}).newInstance(new Object[]{itemGroup});
                        OperationForm form = null;
                        // Exact class comparison: a subclass of either operation falls through to
                        // the generic parameter form.
                        if (operation.getClass().equals(NewDataListOperation.class)) {
                            NewDataListAction action = new NewDataListAction(operation);
                            action.run();
                            style = action.getResolvedStyle();
                        } else if (operation.getClass().equals(NewDataGridOperation.class)) {
                            NewDataGridAction action = new NewDataGridAction(operation);
                            action.run();
                            style = action.getResolvedStyle();
                        } else {
                            final List parametersToShow = operation.getParametersToShow();
                            form = new OperationForm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), operation, parametersToShow);
                        }

                        // The active workbench editor must implement IEVCEditor; otherwise the
                        // cast throws and the catch below resets the tool.
                        final IEVCEditor activeEditor = (IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
                        final EditDomain dom = activeEditor.getCurrentEditDomain();

                        final GraphicalViewer graphicalViewer = EditorManager.getActiveEditor().getMainViewer();
                        final OperationCreationTool tool = new OperationCreationTool(operation, editPart);
                        tool.setViewer(graphicalViewer);
                        // form was assigned exactly when this condition holds, so it is set here.
                        if (!operation.getClass().equals(NewDataListOperation.class)
                                && !operation.getClass().equals(NewDataGridOperation.class)) {
                            style = form.openDialog();
                        }

                        // Only a resolved style of 5 activates the creation tool; every other
                        // value returns the domain to its default tool.
                        if (style == 5) {
                            dom.setActiveTool(tool);
                        } else {
                            dom.setActiveTool(dom.getDefaultTool());
                        }

                    } else {
                        final GraphicalViewer graphicalViewer = EditorManager.getActiveEditor().getMainViewer();
                        final OperationCreationTool tool;
                        // item takes precedence over model; with neither set, the tool is built
                        // with a null model.
                        if (item != null) {
                            tool = new OperationCreationTool(operationClass, item, editPart);
                        } else {
                            tool = new OperationCreationTool(operationClass, model, editPart);
                        }

                        tool.setViewer(graphicalViewer);
                        graphicalViewer.getEditDomain().setActiveTool(tool);
                    }
                } catch (Exception e) {
                    // Any exception on either path is printed and the user-interface editor's
                    // default tool restored.
                    e.printStackTrace();
                    EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().loadDefaultTool();
                }
            }
        } else {
            // Non-left buttons abandon tool selection.
            EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().loadDefaultTool();
        }
    }

    @Override
    public void mouseReleased(MouseEvent arg0) {
    }

    /**
     * True when the active shell is an EventsDialog or its data is a DropTargetDialog.
     */
    private boolean isFormActive() {
        if (Display.getDefault() != null && Display.getDefault().getActiveShell() != null) {
            if (Display.getDefault().getActiveShell() instanceof EventsDialog || Display.getDefault().getActiveShell().getData() instanceof DropTargetDialog) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the active shell carries an ExpressionBuilderDialog as its data.
     */
    private boolean isDialogActive() {
        if (Display.getDefault() != null && Display.getDefault().getActiveShell() != null) {
            if (Display.getDefault().getActiveShell().getData() instanceof ExpressionBuilderDialog) {
                return true;
            }
        }
        return false;
    }

}

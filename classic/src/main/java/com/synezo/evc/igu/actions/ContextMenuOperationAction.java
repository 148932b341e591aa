package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.actions.businessObjects.ModifyBoOperationAction;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.DialogOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;

/**
 * Action that runs the context menu operation of the selected edit part.
 * 
 */
public class ContextMenuOperationAction extends Action {
    private EditPartViewer viewer;


    /**
     * Create the action.
     * 
     * @param viewer
     *            the viewer that contains the selection.
     */
    public ContextMenuOperationAction(EditPartViewer viewer) {
        this.viewer = viewer;
    }


    /**
     * Execute the action. With a single selected edit part, a business object is edited through its own action;
     * otherwise the context menu operation of its model is executed.
     */
    public void run() {
        // Acts only when exactly one edit part is selected; no selection or several selected parts
        // do nothing.
        if ((viewer.getSelectedEditParts() != null) && (viewer.getSelectedEditParts().size() == 1)) {
            final EditPart mep = (EditPart) viewer.getSelectedEditParts().get(0);

            // Any exception thrown while looking up or running the operation is caught below and
            // its stack trace is printed.
            try {
                if (mep instanceof ModelEditPart) {
                    // Business objects are edited through ModifyBoOperationAction instead of their
                    // "_contextMenu" operation.
                    if (((ModelEditPart) mep).getAbstractModel() instanceof BusinessObject) {
                        new ModifyBoOperationAction((BusinessObject) ((ModelEditPart) mep).getAbstractModel()).run();
                    } else {
                        Operation o = OperationFactory.getOperation(((ModelEditPart) mep).getAbstractModel(),
                                "_contextMenu", 15);
                        // When getOperation returns null, nothing is run and nothing goes onto the
                        // stack.
                        if (o != null) {
                            DialogOperationCommand comm = new DialogOperationCommand(viewer.getEditDomain(), Application
                                .getShell(), o, (GraphicalViewer) viewer);

                            Application.commandStack.execute(comm);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Action that locks the selected items of a GEF viewer. run reduces the selection to its top-level
 * parts and searches each part's operations for a LockIItemOperation, handing it the models of all
 * those parts. The operation found last is wrapped in an OperationCommand and run on the shared
 * application command stack, but only if it reports an unlocked item.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.actions.LockIItemOperation;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;

/**
 * This class allows you to lock items
 */
public class LockAction2 extends Action {
    public static final String ACTION_ID = "com.synezo.evc.igu.actions.re";
    protected EditPartViewer viewer;
    /**
     * Holds the command from the most recent run that executed, or null if no run has executed
     * one.
     */
    Command command;

    public LockAction2(EditPartViewer viewer) {
        super();
        setId(ACTION_ID);
        this.viewer = viewer;
    }

    @SuppressWarnings("unchecked")
	@Override
    public void run() {
        // Any exception ends the action and its stack trace is printed.
        try {
            List selParts = new ArrayList();
            selParts.addAll(this.viewer.getSelectedEditParts());

            // The reduced list from EditPartGroupUtils.getTopLevelItems decides both which parts
            // are searched and which models are locked.
            selParts = EditPartGroupUtils.getTopLevelItems(selParts);

            LockIItemOperation operation = null;
            Operation op;
            for (ModelEditPart part : (List<ModelEditPart>) selParts) {
                // only the first lock operation of each part is used
                for (Operation editPart : (List<Operation>) part.getOperations()) {
                    if (editPart instanceof LockIItemOperation) {
                        op = editPart;
                        operation = (LockIItemOperation) op;
                        // Every match receives the same full list of models. With two selected
                        // parts, for example, both operations get both items, and only the second
                        // part's operation is executed.
                        operation.setItems(toModels(selParts));
                        break;
                    }
                }
            }


            // Executes only when an operation was found and hasUnlockedItem(false) holds for it.
            if ((operation != null) && (operation.hasUnlockedItem(false))) {
                this.command = new OperationCommand(this.viewer.getEditDomain(),
                        operation);
                Application.commandStack.execute(this.command);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<Object> toModels(List<EditPart> parts) {
        List<Object> models = new ArrayList<Object>();
        for (EditPart part : parts) {
            models.add(part.getModel());
        }
        return models;
    }
}

package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.RequirementDialog;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.requirements.NewRequirementOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * This action triggers the new requirement creation process.
 */
public class NewRequirementAction extends Action {

    /**
     * Unique ID for the action.
     */
    public static final String ID = "com.synezo.evc.igu.actions.nd";

    /**
     * The graphical viewer.
     */
    protected EditPartViewer viewer;

    Command fillCommand;

    /**
     * Creates the action for the given viewer.
     *
     * @param viewer
     *            the graphical viewer.
     */
    public NewRequirementAction(EditPartViewer viewer) {
        setId(ID);
        this.viewer = viewer;
    }

    /**
     * Adds a new requirement to the current selected element.
     */

    @Override
    public void run() {
        // Get the selected edit portion of the diagram
        try {
            // Copies the selection so it can be indexed; only a single selected part is handled,
            // and zero or several do nothing.
            List list = new ArrayList();
            list.addAll(viewer.getSelectedEditParts());
            if (list.size() == 1) {
                // The selected part must be a ModelEditPart; any other type throws into the
                // catch below, which logs it, and the action then does nothing else.
                ModelEditPart modelEditPart = (ModelEditPart) list.get(0);
                Iterator operations = modelEditPart.getOperations().iterator();
                boolean found = false;
                while (operations.hasNext()) {
                    // Requirement creation is offered only when one of the part's operations has
                    // type 43 and the model accepts comments.
                    if (((Operation) operations.next()).getType() == 43) {
                        if (modelEditPart.getAbstractModel() instanceof AbstractCommentableModel) {
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    AbstractModel model = modelEditPart.getAbstractModel();
                    NewRequirementOperation operation = new NewRequirementOperation(model);
                    // Obtain a list of parameters configured for the given type
                    List params = new ArrayList();
                    // The empty list above is replaced by the operation's own parameter list.
                    params = operation.getParametersToShow();
                    List newParams;
                    RequirementDialog params_dialog = new RequirementDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), params, true);
                    // This dialog confirms with a return of 1; the command is built only then.
                    if (params_dialog.open() == 1) {
                        newParams = params_dialog.getParameters();
                        Command command = new FilledOperationCommand(EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain(),
                                                                     operation, newParams);
                        // Goes through the shared command stack so the creation is recorded with
                        // the other edits.
                        Application.commandStack.execute(command);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

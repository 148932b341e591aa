/*
 * Mouse listener that reacts to a button release. It builds a custom-fields management operation
 * for the current project's requirements manager and takes the parameters that operation wants
 * shown. It opens them in a RequirementFieldsDialog2 on the active workbench shell, then runs the
 * operation on the application command stack as a command flagged as using that custom dialog.
 * Press and double-click do nothing.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.requirements.RequirementsManageCustomFieldsOperation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.ui.PlatformUI;

class OpenCustomFieldsListener implements MouseListener {
    final RequirementFieldsDialog owner;


    OpenCustomFieldsListener(RequirementFieldsDialog owner) {
        this.owner = owner;
    }

    public void mouseUp(MouseEvent e) {



        RequirementsManageCustomFieldsOperation fieldsOp = new RequirementsManageCustomFieldsOperation(
            EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirements_manager());

        List listFieldsValues=new ArrayList();
        // The empty ArrayList created above is replaced at once by the operation's own list.
        listFieldsValues=fieldsOp.getParametersToShow();

        RequirementFieldsDialog2 fieldsDialog = new RequirementFieldsDialog2(
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
            listFieldsValues,
            EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());

             // The command is marked as custom and given the dialog before it executes.
             OperationCommand com = new OperationCommand(fieldsOp);
             com.setCustomDialog(true);
             com.setParameterDialog(fieldsDialog);
             Application.commandStack.execute(com);

    }

    public void mouseDown(MouseEvent e) {
    }

    public void mouseDoubleClick(MouseEvent e) {
    }

}

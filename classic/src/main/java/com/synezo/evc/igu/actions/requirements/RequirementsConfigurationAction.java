/*
 * Runs a RequirementsFieldsVisibilityOperation for one project through the shared undoable command
 * stack. run builds the operation over the project's requirements manager, shows its parameters in
 * a RequirementFieldsDialog, and executes an OperationCommand that is set to use that dialog.
 */
package com.synezo.evc.igu.actions.requirements;

import com.synezo.evc.gui.dialogs.RequirementFieldsDialog;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.requirements.RequirementsFieldsVisibilityOperation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class RequirementsConfigurationAction extends Action implements IWorkbenchAction {
	
	public static final String ACTION_ID = "com.synezo.evc.igu.actions.requirements.b";
	
	private EVCProjectModel projectModel;

	public RequirementsConfigurationAction(EVCProjectModel projectModel) {
		setId(ACTION_ID);
		// The label is fixed English text rather than a lookup in a resource bundle.
		setText("Requirements configuration...");
		this.projectModel = projectModel;
	}
	
	/**
	 * The action holds no listeners or resources, so disposal has nothing to release.
	 */
	@Override
	public void dispose() {
		//Nothing to do
	}
	
	@Override
	public void run() {
		RequirementsFieldsVisibilityOperation op = 
			new RequirementsFieldsVisibilityOperation(projectModel.getRequirements_manager());
		// The empty list is discarded, and the operation's parameter list goes to the dialog.
		List list = new ArrayList();
		list = op.getParametersToShow();
		
		RequirementFieldsDialog dialog = new RequirementFieldsDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				list, 
				projectModel);
		// The command takes the operation and the custom dialog, and it is executed on the
		// application-wide stack.
		OperationCommand command = new OperationCommand(op);
		command.setCustomDialog(true);
		command.setParameterDialog(dialog);
		Application.commandStack.execute(command);
	}
}

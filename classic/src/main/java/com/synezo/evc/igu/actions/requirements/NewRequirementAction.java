/*
 * Creates a new requirement under a given commentable model through the shared undoable command
 * stack. run asks a NewRequirementOperation for the parameters to show, builds a requirement
 * dialog in new-requirement mode over them, and hands the dialog to an OperationCommand marked as
 * using a custom dialog. Executing that command on Application.commandStack does the rest.
 */
package com.synezo.evc.igu.actions.requirements;

import com.synezo.evc.gui.dialogs.RequestType;
import com.synezo.evc.gui.dialogs.RequirementDialog;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.requirements.NewRequirementOperation;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

public class NewRequirementAction extends Action {

	public static final String ACTION_ID = "com.synezo.evc.igu.actions.requirements.a";
	
	private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
	
	/**
	 * Parent model handed to the operation on each run; it is not checked for null here.
	 */
	private AbstractCommentableModel requirement;

	public NewRequirementAction (AbstractCommentableModel requirement){
		setId(ACTION_ID);
		
		this.requirement = requirement;
		
		setText(bundle.getString("newRequirement"));
		
		// The icon follows the current theme: any theme other than ContrastMode.WHITE gets
		// requirement_new.png, while WHITE gets requirement_new_disabled.png. Both paths are built
		// with File.separator.
		if (bundle.getString("newRequirement")!=null)
		{
			if (!ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE)) 
				this.setImageDescriptor(EVCPlugin.getImageDescriptor("presources"+File.separator+"editors"+File.separator+"requirement_new.png"));
			else
				this.setImageDescriptor(EVCPlugin.getImageDescriptor("presources"+File.separator+"editors"+File.separator+"requirement_new_disabled.png"));
		}
	}

	public void run() {
		
		NewRequirementOperation op = new NewRequirementOperation(requirement);
		// The fresh ArrayList is replaced at once by the operation's own parameter list, and that
		// list is what reaches the dialog.
		List list = new ArrayList();
		list = op.getParametersToShow();
		
		RequirementDialog dialog = new RequirementDialog(
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
			list,
			RequestType.NEWREQ, 
			EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
		// The custom-dialog flag and the dialog are both set before execute, because the command
		// runs straight away on the shared stack.
		OperationCommand command = new OperationCommand(op);
		command.setCustomDialog(true);
		command.setParameterDialog(dialog);
		Application.commandStack.execute(command);
	}
}

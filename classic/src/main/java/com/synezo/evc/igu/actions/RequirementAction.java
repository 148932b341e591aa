/*
 * Action that starts the new-requirement operation on one selected element of a GEF viewer. run
 * does anything only when exactly one edit part is selected. It scans that part's operations for
 * type 43 and, when the part's model is commentable, builds a NewRequirementOperation for that
 * model. It then attaches a RequirementDialog built from the operation's parameters and the
 * current project, and executes the resulting OperationCommand on the application command stack.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.RequestType;
import com.synezo.evc.gui.dialogs.RequirementDialog;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.requirements.NewRequirementOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

public class RequirementAction extends Action {

	public static final String ID = "com.synezo.evc.igu.actions.se";
	protected EditPartViewer viewer;
	Command command;

	public RequirementAction(EditPartViewer viewer) {
		super();
		setId(ID);
		this.viewer = viewer;
	}

	/*
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		
		// Every exception in run is caught and printed, so a failure ends with nothing done.
		try {
		
		List<EditPart> list = new ArrayList<EditPart>();
		list.addAll(viewer.getSelectedEditParts());

		// A selection of zero parts, or of more than one, does nothing.
		if (list.size() == 1) {
			boolean todo = false;
			ModelEditPart these = (ModelEditPart) list.get(0);
			Iterator iter = these.getOperations().iterator();
			while (iter.hasNext() && !todo) {
				Operation operation = (Operation) iter.next();

				// 43: new requirement operation type
				if (operation.getType() == 43) {
					// the item must to have comments
					if (these.getAbstractModel() instanceof AbstractCommentableModel) {

						AbstractModel myItem = these.getAbstractModel();
						NewRequirementOperation op = new NewRequirementOperation(
								myItem);
						
						
						List params = new ArrayList();
						params = op.getParametersToShow();
						
						// The dialog is built in NEWREQ mode from the operation's own parameter
						// list and the project the manager reports as current.
						RequirementDialog as = new RequirementDialog(
								PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow().getShell(),
								params,RequestType.NEWREQ,EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
						
						// The command is set to use the RequirementDialog built above for its
						// parameters.
						OperationCommand op_command = new OperationCommand(op);
						op_command.setCustomDialog(true);
						op_command.setParameterDialog(as);      
						
						Application.commandStack.execute(op_command);
						todo = true;
					}
				}
			}
		}
	} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}

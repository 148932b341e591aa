/*
 * Ungroups the single selected edit part. It searches that part's operations for the first one of
 * type 47 that is an UngroupOperation. If that operation is found and available, it runs wrapped
 * in an OperationCommand on the application command stack. Selections of zero or several parts do
 * nothing.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.actions.UngroupOperation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;

public class UngroupAction extends Action {

	public static final String ACTION_ID = "com.synezo.evc.igu.actions.pf";
	protected EditPartViewer viewer;
	Command command;
	
	public UngroupAction(EditPartViewer viewer) {
		setId(ACTION_ID);
		this.viewer = viewer;
	}
	
	public void run() {
		try{
			List<Object> selected = new ArrayList<Object>();
			// Copies the viewer's selection into a new list before size and index checks.
			selected.addAll(viewer.getSelectedEditParts());
			
			UngroupOperation op = null;

			if (selected.size() == 1) {
				// The cast expects a ModelEditPart. Any other part throws, and the catch below
				// reports it and ends the action.
				for (Operation candidate : (List<Operation>) ((ModelEditPart)selected.get(0)).getOperations()) {
					// Both the type code and the class must match; the first match ends the
					// search.
					if (candidate.getType() == 47 && candidate instanceof UngroupOperation) {
						op = (UngroupOperation) candidate;
						break;
					}
				}
			}
			// Check if op is available

			if (op != null && op.isAvailable()) {
				
				// The command field keeps the last command this action executed.
				command = new OperationCommand(op);
				Application.commandStack.execute(command);
			}
		}
		catch(Exception e){
			// Failures are only printed to the console; the user sees no dialog and nothing is
			// executed.
			e.printStackTrace();
		}
	}
}

/*
 * Opens the events dialog for a single selected element and applies the changes as an undoable
 * command. The element must offer the event operation; a ModifyEventOperation is built for its
 * model, an EventsDialog is shown as the command's custom parameter dialog, and the command runs
 * on the shared command stack. Afterwards debug mode is switched off and the user interface editor
 * goes back to its default tool.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.events.EventsDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.events.ModifyEventOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

public class ModifyEventAction extends Action {

	public static final String ACTION_ID = "com.synezo.evc.igu.actions.qe"; //$NON-NLS-1$

	protected EditPartViewer viewer;

	Command command;

	public ModifyEventAction(EditPartViewer viewer) {
		this.setId(ACTION_ID);
		this.viewer = viewer;
	}

	@Override
	public void run() {

		try {
			List selectedElementsToGroup = new ArrayList();

			// get the list of selected items in the viewer
			selectedElementsToGroup.addAll(viewer.getSelectedEditParts());

			// set a flag to know if the selected item offers the event operation
			boolean canvasSelected = false;

			AbstractModel canvas = null;

			// With no selection or several selected parts the action does nothing.
			if (selectedElementsToGroup.size() == 1) {

				// The selected part must be a ModelEditPart, or the cast throws and the exception
				// is only printed.
				ModelEditPart ep = (ModelEditPart)selectedElementsToGroup.get(0);

				for (Operation op : (List<Operation>) ep.getOperations()) {

					// 42 identifies the event operation type
					if (op.getType() == 42) {
						canvasSelected = true;

						canvas = ep.getAbstractModel();
						break;
					}
				}
			}

			if (canvasSelected && canvas != null) {

				ModifyEventOperation modifyCanvasEventOperation = new ModifyEventOperation(canvas);

				List parameters = modifyCanvasEventOperation.getParametersToShow();

				EventsDialog eventsDialog = new EventsDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), parameters,canvas , false);

				OperationCommand operationCommand = new OperationCommand(modifyCanvasEventOperation);
				// The command shows the EventsDialog given here as its parameter dialog.
				operationCommand.setCustomDialog(true);
				operationCommand.setParameterDialog(eventsDialog);
				Application.commandStack.execute(operationCommand);
				GefUtilities.debugMode = false;
				// The user interface editor is returned to its default tool after the command.
				EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().setActiveTool(EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().getDefaultTool());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

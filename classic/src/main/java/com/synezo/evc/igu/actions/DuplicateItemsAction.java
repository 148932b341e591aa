/*
 * Duplicates the selected diagram items by running each item's own copy operation with a shifted
 * position. run takes the top-level items from the viewer selection and keeps only those whose
 * model is a GraphicalLook. For each one it asks OperationFactory for an operation that must be a
 * CopyOperation but not a CopyNavigationItemOperation. createCommand fills that operation's
 * parameters, and run groups every resulting command into one ViewerSelectionCommand executed on
 * the shared Application.commandStack.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.actions.PasteAction;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.operations.actions.navigationComponents.CopyNavigationItemOperation;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;

public class DuplicateItemsAction extends PasteAction {

	public static final String actionId = "com.synezo.evc.igu.actions.we";

	Command pendingCommand;

	public DuplicateItemsAction(EditPartViewer viewer) {
		super(viewer);
		setId(actionId);
	}

	@Override
	public void run() {

		List auxList = new ArrayList();
 		// The helper works on a separate list rather than on the list the viewer returns.
 		auxList.addAll(viewer.getSelectedEditParts());
		List items = EditPartGroupUtils.getTopLevelItems(auxList);
 		// Created lazily: it stays null when no item yields a command, and then nothing is
 		// executed.
 		ViewerSelectionCommand command = null;
 		GraphicalLook look;
		Iterator it = items.iterator();
		AbstractModelEditPart part;
 		while (it.hasNext()) {
			part = (AbstractModelEditPart) it.next();
			if (!(part.getModel() instanceof GraphicalLook)) {
				continue;
			}

			look = (GraphicalLook) part.getModel();

			try {
				Operation operation = OperationFactory.getOperation(part.getAbstractModel(),
						"_layouttools", 8);
				if (operation == null
						|| !(operation instanceof CopyOperation)) {
					continue;
				}
				if (operation instanceof CopyNavigationItemOperation) {
					continue;
				}
				FilledOperationCommand tmpCommand = createCommand(part,
						operation, look);
				if (tmpCommand == null)
					continue;
				// All duplicates go into one compound command, so they run as a single entry on
				// the command stack.
				if (command == null) {
					command = new ViewerSelectionCommand(viewer);
				}
				command.add(tmpCommand);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
		if (command != null) {
			// The selection is cleared before the command runs.
			viewer.deselectAll();
			Application.commandStack.execute(command);
		}
	}

	/**
	 * Fills parameters by name and leaves any other parameter unchanged; returns null to skip the
	 * item. Example: a look at (100, 50) gets its copy placed at (120, 70).
	 */
	protected FilledOperationCommand createCommand(GraphicalEditPart target,
			Operation operation, GraphicalLook look) {


		List parameters = operation.getParametersToShow();
		Iterator itParams = parameters.iterator();
		OperationParameter param;

		while (itParams.hasNext()) {

			param = (OperationParameter) itParams.next();

			if (param.getName().equals("position")) {
				param.setValue(new EVCPoint((int) look.getPosition().x + 20, (int) look.getPosition().y + 20));
			} else if (param.getName().equals("destinationItemGroup")) {

				// Returns null when the item's parent group is not of the type the parameter
				// expects.
				if (!param.getType().isInstance(look.getParentItemGroup())) {
					return null;
				}
				param.setValue(look.getParentItemGroup());
			} else if (param.getName().equals("fireEvent")) {
				param.setValue(Boolean.valueOf(false));
			} 
		}

		return new FilledOperationCommand(viewer.getEditDomain(), operation,
				parameters);

	} 

}

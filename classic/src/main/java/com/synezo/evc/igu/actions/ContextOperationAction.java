/*
 * Runs a context-menu operation for the one selected edit part of a viewer. A business object
 * model is handed to a ModifyBoOperationAction. Any other abstract model gets an operation from
 * OperationFactory, which is wrapped in a DialogOperationCommand and run on the application's
 * command stack.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.actions.businessObjects.ModifyBoOperationAction;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.DialogOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;

public class ContextOperationAction extends Action {

	private EditPartViewer viewer;

	public ContextOperationAction(final EditPartViewer viewer) {
		super();
		this.viewer = viewer;
	}

	@Override
	public void run() {
		// Nothing happens unless exactly one edit part is selected, so an empty or multiple
		// selection is ignored.
		if ((viewer.getSelectedEditParts() != null)
			&& (viewer.getSelectedEditParts().size() == 1)) {

			final EditPart part =
				(EditPart)viewer.getSelectedEditParts().get(0);
			Operation op;
			try {
				// Parts that are not AbstractModelEditPart instances are skipped without any
				// message.
				if (part instanceof AbstractModelEditPart) {

					if (((AbstractModelEditPart)part).getAbstractModel() instanceof BusinessObject) {

						new ModifyBoOperationAction(
							(BusinessObject)((AbstractModelEditPart)part)
								.getAbstractModel()).run();
					} else {

						op = OperationFactory.getOperation(
							((AbstractModelEditPart)part).getAbstractModel(), "_contextMenu",
							15);
						// When the factory returns no operation for the model, no command is built
						// or executed.
						if (op != null) {
							final DialogOperationCommand cmd =
								new DialogOperationCommand(viewer.getEditDomain(),
									Application.getShell(), op, (GraphicalViewer)viewer);
							Application.commandStack.execute(cmd);
						}
					}
				}
			} catch (final Exception e) {
				// A failure in either branch is printed and shown in an error dialog instead of
				// propagating out of run.
				e.printStackTrace();
				MessageDialog.openError(Application.getShell(), "Error", e.toString());
			}
		}
	}

}

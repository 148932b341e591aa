/*
 * Menu action whose run wraps an ImportWidgetsOperation over the project's user widget manager in
 * an OperationCommand and executes it.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.widgets.ImportWidgetsOperation;
import com.synezo.evc.vp.model.VpProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ImportWidgetsAction extends Action implements IWorkbenchAction {

	public static final String actionId = "com.synezo.evc.igu.actions.importWidgets";

	private EVCProjectModel project;

	public ImportWidgetsAction(EVCProjectModel project) {
		super();
		setId(actionId);
		ResourceBundle operationsBundle = ResourceBundle.getBundle(
				"locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
		ResourceBundle mainWindowBundle = ResourceBundle.getBundle(
				"locale.MainWindow", //$NON-NLS-1$
				SXDLocale.getCurrent());
		// The label comes from the MainWindow bundle with an ellipsis appended; the tooltip comes
		// from Messages2.
		setText(mainWindowBundle.getString("widgetLibrary") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
		setToolTipText(Messages2.getMessage("MyWidgetsToolCompo.12"));//$NON-NLS-1$

		this.project = project;
	}

	/**
	 * Nothing to release; the action holds only the project reference.
	 */
	@Override
	public void dispose() {

	}

	@Override
	public void run() {
		// The project must be a VpProjectModel or this cast throws ClassCastException; the command
		// is executed directly rather than through Application.commandStack.
		OperationCommand importWidgetCommand = new OperationCommand(null,
				new ImportWidgetsOperation(((VpProjectModel)project).getUserWidgetManager()));
		importWidgetCommand.execute();

	}

}

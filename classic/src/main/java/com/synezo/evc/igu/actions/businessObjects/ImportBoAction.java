package com.synezo.evc.igu.actions.businessObjects;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.operations.actions.ICreateTeamworkUnitOperation;
import com.synezo.evc.operations.businessObjects.NewBoOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Action that creates a business object through the import dialog, running a
 * NewBoOperation in an ImportBoCommand on the application's command stack.
 * 
 */
public class ImportBoAction extends Action {

	AbstractModel model;

	private ResourceBundle exceptionsBundle;

	private ResourceBundle operationsBundle;

	// To create a certain Business Object
	String boName;

	/**
	 * Set by ImportBoCommand only on success and never reset here, so it holds the last created
	 * object.
	 */
	BusinessObject createdBo = null;

	int result;

	/**
	 * Constructor. Initializes, sets the global variables
	 * 
	 * @param model
	 *            the model on which the operation will be done.
	 * @param editDomain
	 *            the edit domain of the action
	 */
	public ImportBoAction(AbstractModel model, EditDomain editDomain) {
		this.model = model;
		this.editDomain = editDomain;
		exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",
				SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent());

		// The label is the Messages2 text plus an ellipsis, marking that a dialog follows.
		setText(Messages2.getMessage("ImportBOFromCSV.2") +"...");
	}

	protected EditDomain editDomain;

	/**
	 * Executes the action. Creates a new ImportBoCommand for a new
	 * NewBoOperation and executes it on the application's command stack.
	 */
	@Override
	public void run() {
		// A new operation per run, so each ImportBoCommand undoes only its own creation.
		NewBoOperation newBOOperation = new NewBoOperation(model);

		// fill command with target Operation, add and do
		ICreateTeamworkUnitOperation newbBoOperation = (ICreateTeamworkUnitOperation) newBOOperation;
		CreationOperationCommand newBOCommand = new ImportBoCommand(this,
				newbBoOperation);
		// add the command to main command stack
		Application.commandStack.execute(newBOCommand);
	}

	/**
	 * Gets the shell where the dialog belonging to this action is opened.
	 * 
	 * @return the shell
	 */
	private Shell getWorkbenchShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/**
	 * Gets the last created BO <br>
	 * Notice that to be created, the BO must be added to the command stack.
	 * 
	 * @return
	 */
	public BusinessObject getCreatedBo() {
		return createdBo;
	}

	/**
	 * Returns the id of the action (calculated through its hashcode)
	 * 
	 * @return
	 */
	@Override
	public String getId() {
		return String.valueOf(hashCode());
	}

	/**
	 * These static accessors let ImportBoCommand reach the action's shell and bundles.
	 */
	static Shell getShellOf(ImportBoAction action) {
		return action.getWorkbenchShell();
	}

	static ResourceBundle getExceptionsBundle(ImportBoAction action) {
		return action.exceptionsBundle;
	}

	static ResourceBundle getOperationsBundle(ImportBoAction action) {
		return action.operationsBundle;
	}

}

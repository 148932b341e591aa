package com.synezo.evc.igu.actions.businessObjects;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.operations.businessObjects.ModifyRecordsOperation;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The action that launches the dialog for importing records to a business
 * object.
 */
public class ImportRecordsAction extends Action {

	/**
	 * A reference to the BusinessObject the action will perform the import on
	 */
	private BusinessObject businessObject;
	
	/**
	 * The operation to do
	 */
	private ModifyRecordsOperation operation;

	/**
	 * The used bundle for operations names
	 */
	private ResourceBundle bundle;

	/**
	 * Creates a new ImportRecordsAction.
	 * 
	 * @param businessObject
	 *            the BusinessObject on which this action operates.
	 */
	public ImportRecordsAction(BusinessObject businessObject) {
		this.businessObject = businessObject;
		bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale
				.getCurrent());
		setText(bundle.getString("importRecords"));
		// One operation per action, shared by every command run from it. Undo, redo and the change
		// lists of those commands all act on it.
		operation = new ModifyRecordsOperation(businessObject);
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
	 * Executes the action. Creates a new ImportRecordsCommand and executes it
	 * on the application's command stack.
	 */
	@Override
	public void run() {
		// A new command per run, which reads the action's state through the static accessors.
		ImportRecordsCommand operationCommand = new ImportRecordsCommand(this);

		Application.commandStack.execute(operationCommand);
	}

	/**
	 * Always false for this action.
	 */
	public boolean isSupported() {
		return false;
	}

	/**
	 * These static accessors take the action explicitly and give ImportRecordsCommand access to
	 * private fields.
	 */
	static BusinessObject getBusinessObject(ImportRecordsAction action) {
		return action.businessObject;
	}

	static Shell getShellOf(ImportRecordsAction action) {
		return action.getWorkbenchShell();
	}

	static ModifyRecordsOperation getOperation(ImportRecordsAction action) {
		return action.operation;
	}
}

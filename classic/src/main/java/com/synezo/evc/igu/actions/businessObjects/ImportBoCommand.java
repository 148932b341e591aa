package com.synezo.evc.igu.actions.businessObjects;

import com.synezo.evc.gui.dialogs.ImportBOFromCsvDialog;
import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.operations.actions.ICreateTeamworkUnitOperation;
import com.synezo.evc.operations.businessObjects.NewBoOperation;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.List;

/**
 * Creates a business object from the CSV import dialog and stores it on the launching action.
 */
class ImportBoCommand extends CreationOperationCommand {
	
	/**
	 * Constructor
	 * @param operation
	 */
	ImportBoCommand(ImportBoAction action, ICreateTeamworkUnitOperation operation) {
		super(operation);
		this.action = action;
	}

	/**
	 * Opens the import dialog and, if it is accepted, creates the business
	 * object with the entered parameters.
	 */
	@Override
	public void execute() {
		
		// The dialog starts from the operation's own parameters. On accept, they are replaced by
		// the dialog's parameters.
		parameters4 = getOperation().getParametersToShow();

		ImportBOFromCsvDialog dlg = new ImportBOFromCsvDialog(ImportBoAction.getShellOf(
				action), parameters4);
		
		result3 = dlg.openDialog();
		if (result3 == 0) {
			parameters4 = dlg.getParameters();

			// A return of 0 records the created object on the action, while -1 and -2 warn and set
			// result3 to -1. Any other return keeps 0 and undo enabled.
			switch (getOperation().execute2(parameters4, true)) {
			case 0:
			{
				// Success
				action.createdBo = ((NewBoOperation) getOperation())
						.getBusinessObject();
				break;
			}
			case -1:
			{
				// wrong operation list
				String errorm = ImportBoAction.getExceptionsBundle(action).getString(
						"createBOWrongOpList");
				MessageDialog2.showWarning(ImportBoAction.getShellOf(action),
						ImportBoAction.getOperationsBundle(action).getString("newOrModdifyBO"),
						errorm);
				result3 = -1; 
				break;				
			}
			case -2:
			{
				// general exception
				String errorm = ImportBoAction.getExceptionsBundle(action).getString(
						"createException");
				MessageDialog2.showWarning(ImportBoAction.getShellOf(action),
						ImportBoAction.getOperationsBundle(action).getString("newOrModdifyBO"),
						errorm);
				result3 = -1;
				break;

			}
			}
		}
	}
	
	/**
	 * Override of getResult() method. Returns internal result value.
	 * @return
	 */
	@Override
	public int getResult(){
		// 0 when accepted and created, -1 on failure, otherwise the dialog's own result.
		return result3; 
	}
	
	/**
	 * Undo command. 
	 */
	@Override
	public void undo() {
		getOperation().undo();
	}
		
	/**
	 * Disables undo if the dialog associated to this command was canceled. 
	 * It's made through result parameter.
	 * @return
	 */
	@Override
	public boolean canUndo(){
		if (result3 == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Redo last undone command
	 */
	@Override
	public void redo() {		
		getOperation().redo();
	}

	@Override
	public List<PropertyChangeRecord> getForwardChanges()
	{
		return getOperation().getRedoProperties();
	}
	@Override
	public List<PropertyChangeRecord> getReverseChanges()
	{
		return getOperation().getFirePropertiesUndo();
	}

	int result3;
	List parameters4;
	final ImportBoAction action;
}

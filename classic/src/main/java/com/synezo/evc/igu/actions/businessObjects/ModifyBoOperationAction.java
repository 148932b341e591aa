package com.synezo.evc.igu.actions.businessObjects;

import com.synezo.evc.gui.dialogs.BusinessObjectDialog;
import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.operations.businessObjects.ModifyBoOperation;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.CreateOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Action which wraps the execution of a ModifyBoOperation, managing the
 * creation and launch of the corresponding command.
 * 
 */
public class ModifyBoOperationAction extends Action {
	/**
	 * Package-visible so the inner ModifyBOCommand can use the business object and its operation.
	 */
	BusinessObject businessObject;
	ModifyBoOperation operation;
	private ResourceBundle bundle;
	// 0: modify the business object, 1: view and edit its records
	private int mode;

	/**
	 * Constructor. Sets the business object, the operation and the text of
	 * the action.
	 */
	public ModifyBoOperationAction(BusinessObject businessObject) {
		this.businessObject = businessObject;
		mode = 0;
		operation = new ModifyBoOperation(businessObject);
		setText(localize(operation.getName()));
		this.bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	}
	
	/**
	 * Mode 0 labels the action with the operation's name and mode 1 with "viewEditRecords". Any
	 * other mode leaves the text unset.
	 */
	public ModifyBoOperationAction(BusinessObject businessObject,int mode) {
		this.businessObject = businessObject;
		this.mode = mode; 
		operation = new ModifyBoOperation(businessObject);
		if (mode == 0){
			setText(localize(operation.getName()));
		} else if (mode == 1){
			setText(localize("viewEditRecords"));
		}
	}
	
	/**
	 * Looks the bundle up again on each call with the current locale. ResourceBundle.getString
	 * throws MissingResourceException for an unknown key.
	 */
	public static String localize(String key){
		return ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()).getString(key);
	}

	/**
	 * Gets the shell where the dialog belonging to this action is opened.
	 * @return the shell
	 */
	private Shell getWorkbenchShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/**
	 * Executes the action. Creates a new ModifyBOCommand for the business
	 * object and executes it on the application's command stack.
	 */
	@Override
	public void run() {
		// A new command is built on every run, so each run is a separate entry on the command
		// stack.
		CreationOperationCommand modifyBOCommand = 
			new ModifyBOCommand(operation);				

		// set the business object as the command's target
		modifyBOCommand.setTarget(businessObject);
		Application.commandStack.execute(modifyBOCommand);
	}

	/**
	 * Specific command for modify Business Object operation, with the 
	 * corresponding nonstandard variables
	 */
	public class ModifyBOCommand extends CreationOperationCommand {
		
		int result2;
		List parameters2;
		List operationParameters;
		
		/**
		 * Constructor
		 * @param operation
		 */
		public ModifyBOCommand(CreateOperation operation) {
			super(operation);
		}

		/**
		 * Opens the dialog and, if it is accepted, modifies the business
		 * object with the entered parameters.
		 */
		@Override
		public void execute() {
			parameters2 = null;
			parameters2 = operation.getParametersToShow();

			BusinessObjectDialog dlg = null;
			// Mode 1 passes 2 to ContentHost, and every other mode passes 1.
			if (mode == 1){
				dlg = new BusinessObjectDialog(getWorkbenchShell(),parameters2, 2);
			} else {
				dlg = new BusinessObjectDialog(getWorkbenchShell(),parameters2, 1);				
			}
			
			// Names of every business object in the same manager, this one included, so the dialog
			// can check name clashes. The loop variable hides the field inside the loop.
			Vector names = new Vector();
			
			for (BusinessObject businessObject:businessObject.getProject().getBusiness_objects_manager().getBusinessObjectsList()) {
				names.add(businessObject.getName());
			}
			dlg.setExistingNames(names);
			result2 = dlg.openDialog();

			// Only an accepted dialog (0) changes the model. Any other result is kept in result2,
			// so getResult gives 2 and canUndo gives false.
			if (result2 == 0) {
				parameters2 = dlg.getParameters();
				operationParameters = buildParameters(dlg);
					
				operation.doOperationWithRecords(parameters2, operationParameters);
			}
		}
		
		/**
		 * Returns 0 if the dialog was accepted, 2 otherwise.
		 * @return
		 */
		@Override
		public int getResult(){
			// Every non-zero dialog result collapses to 2. For example, -1 becomes 2.
			return (result2 == 0) ? 0:2; 
		}
		
		/**
		 * Undo command. 
		 */
		@Override
		public void undo() {
			operation.undo();
		}
		
		/**
		 * Redo last undone command
		 */
		@Override
		public void redo() {
			operation.redo();
		}

		@Override
		public List<PropertyChangeRecord> getForwardChanges()
		{
			return operation.getRedoProperties();
		}
		@Override
		public List<PropertyChangeRecord> getReverseChanges()
		{
			return operation.getFirePropertiesUndo();
		}
		
		/**
		 * Disables undo if the dialog associated to this command was canceled. 
		 * It's made through result parameter.
		 * @return
		 */
		@Override
		public boolean canUndo(){
			if (result2 == 0) {
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * Gets a parameterList for the doOperation of the ModifyBoOperation. A list formed by 
		 * the instance results and the instance names of the dialog and a boolean with 
		 * value true
		 * @return the list of parameters for the ModifyBoOperation Operation
		 */
		private List buildParameters(BusinessObjectDialog controlDialog){
			// Three parameters in fixed order: the instance results, the instance names, then a
			// boolean that is always true.
			List parameters = new ArrayList();

			List instanceResults= controlDialog.getInstanceResults();
			
			OperationParameter inst_res = new OperationParameter();
			inst_res.setType(List.class);
			inst_res.setValue(instanceResults);
			parameters.add(inst_res);

			List instanceNames= controlDialog.getInstanceNames();
			
			OperationParameter inst_names = new OperationParameter();
			inst_names.setType(List.class);
			inst_names.setValue(instanceNames);
			parameters.add(inst_names);
			
			boolean showErrors = true;
			
			OperationParameter inst_modifyErrors = new OperationParameter();		
			inst_modifyErrors.setType(boolean.class);
			inst_modifyErrors.setValue(Boolean.valueOf(showErrors));
			parameters.add(inst_modifyErrors);
			
			return parameters;
		}
		
		@Override
		public List<ITeamworkUnit> getTeamworkUnits() {
			// The edited business object is the only teamwork unit this command reports.
			List result = new ArrayList();
			result.add(businessObject);
			return result;
		}
	}
}

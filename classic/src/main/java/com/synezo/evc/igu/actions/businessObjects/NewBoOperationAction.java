package com.synezo.evc.igu.actions.businessObjects;

import com.synezo.evc.gui.dialogs.BusinessObjectDialog;
import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.evc.operations.businessObjects.NewBoOperation;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Action which wraps the execution of a NewBoOperation, managing the
 * creation and launch of the corresponding command.
 * 
 */
public class NewBoOperationAction extends Action {

	AbstractModel model;

	private ResourceBundle exceptionsBundle;

	private ResourceBundle messagesBundle;

	private ResourceBundle operationsBundle;

	// To create a certain Business Object
	String boName;

	BusinessObject createdBo;

	Class boClass;

	int result;

	/**
	 * Constructor. Initializes, sets the global variables and the Class
	 */
	public NewBoOperationAction(AbstractModel model, EditDomain editDomain) {
		// Delegates with no default name and BusinessObject as the class. The three bundles are
		// then loaded again, replacing the ones the delegated constructor set.
		this(model, null, BusinessObject.class, editDomain);
		exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",
				SXDLocale.getCurrent());
		messagesBundle = ResourceBundle.getBundle("locale.GeneralMessages",
				SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent());
	}

	protected EditDomain editDomain;

	/**
	 * Constructor. Initializes, sets the global variables
	 * 
	 * @param model
	 *            the model on which the operation will be done.
	 * @param boName
	 *            the ObjectName to apply by default
	 * @param boClass
	 *            the class of the object (must be assignable from the default
	 *            mode) but to a subclass of BusinessObject or to BusinessObject
	 */
	public NewBoOperationAction(AbstractModel model, String boName,
			Class boClass, EditDomain editDomain) {
		// boName may be null. It is passed to the dialog as the default name. boClass is only
		// stored.
		this.model = model;
		this.editDomain = editDomain;
		exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",
				SXDLocale.getCurrent());
		messagesBundle = ResourceBundle.getBundle("locale.GeneralMessages",
				SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent());
		setText(operationsBundle.getString("newBO"));
		this.boName = boName;
		this.boClass = boClass;
	}

	/**
	 * Executes the action. Creates a command for a new NewBoOperation and
	 * executes it on the application's command stack.
	 */
	@Override
	public void run() {
		// Each run gets its own operation, so undo and redo of one command never touch another's.
		NewBoOperation newBOOperation = new NewBoOperation(model);

		// fill command with target Operation, add and do
		CreationOperationCommand newBOCommand = new CreationOperationCommand(
				newBOOperation) {
			
			@Override
			public void execute() {
				parameters3 = getOperation().getParametersToShow();

				BusinessObjectDialog dlg = new BusinessObjectDialog(getWorkbenchShell(), parameters3,
						0, boName);
				Vector names = new Vector();
					
				// Requires the model to be a BusinessObjectsManager. Any other model throws
				// ClassCastException here, when the command executes.
				for (BusinessObject businessObject:((BusinessObjectsManager)model).getBusinessObjectsList()) {
					names.add(businessObject.getName());
				}
				dlg.setExistingNames(names);

				result = dlg.openDialog();

				// A dialog result of -1 is reported as a name clash. result stays -1, so canUndo
				// is false.
				if(result == -1)
				{
					String errorm = exceptionsBundle.getString(
							"newBOSameName");
					MessageDialog2.showWarning(getWorkbenchShell(), 
							operationsBundle.getString("newOrModdifyBO"), errorm);
				}
				else if (result == 0) 
				{
					parameters3 = dlg.getParameters();

					// A return of 0 stores the created object, while -1 and -2 warn and set result
					// to -1. Any other return leaves result at 0, which keeps undo enabled.
					switch (getOperation().execute2(parameters3, true)) 
					{
						case 0:
						{ // success
							// createdBo is set only here and never cleared, so after a failed run
							// it still holds the previous object.
							createdBo = ((NewBoOperation) getOperation()).getBusinessObject();
							break; 
						}
						case -1:
						{ // wrong operation list
							String errorm = exceptionsBundle.getString(
									"createBOWrongOpList");
							MessageDialog2.showWarning(getWorkbenchShell(), 
									operationsBundle.getString("newOrModdifyBO"), errorm);
							result = -1;
							break; 
						}							
						case -2:
						{ // general exception
							String image = (String) ((OperationParameter) parameters3
									.get(0)).getValue();
							String errorm = exceptionsBundle.getString(
								"createException");
							MessageDialog2.showWarning(getWorkbenchShell(), 
									operationsBundle.getString("newOrModdifyBO"), errorm);
							result = -1;
							break; 
						}
						
					}
				}
				
				executeResult = result;
				if(hasNoOperationParameters(parameters3)){
					return; 
				}
			}

			@Override
			public void undo() 
			{
				getOperation().undo();
			}
			
			@Override
			public boolean canUndo()
			{
				if (executeResult == 0) {
					return true;
				} else {
					return false;
				}
			}
			/**
			 * Returns a "dummy" result to control the flow in GEFExplorer (a
			 * double result is not supported in the standard way at the moment).
			 * 
			 * @return res.value correspondent to OK, violated constraints on UI
			 *         or another error
			 */
			@Override
			public int getResult() {
				// Raw value: 0 on success, -1 on a name clash or a failed operation, otherwise
				// whatever the dialog returned.
				return result;
			}
			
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
			List parameters3;
			int executeResult;
		};
		// add the command to main command stack
		Application.commandStack.execute(newBOCommand);
	}
	
	/**
	 * True when the list holds no OperationParameter, which includes an empty list. A null list
	 * throws NullPointerException.
	 */
	private boolean hasNoOperationParameters(List parameterList){
		Iterator iter = parameterList.iterator();
		
		while (iter.hasNext()){
			Object i = iter.next();
			
			if(i instanceof OperationParameter){
				
				return false;
			}
		}
		
		return true;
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
		// The id comes from this instance's hashCode, so each action instance gets its own id.
		return String.valueOf(hashCode());
	}

	/**
	 * Written by the command's execute. It is 0 before any run.
	 */
	public int getResult() {
		return result;
	}
}

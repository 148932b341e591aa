package com.synezo.evc.igu.actions.businessObjects;

import com.synezo.evc.gui.dialogs.CsvImportDialog;
import com.synezo.evc.gui.dialogs.StringList;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Command that imports CSV rows into the records of the action's business object through the
 * action's ModifyRecordsOperation.
 */
public class ImportRecordsCommand extends BaseCommand {

	/**
	 * Constructor
	 * 
	 * @param action
	 *            the action that launches this command
	 */
	public ImportRecordsCommand(ImportRecordsAction action) {
		this.action = action;
		// The target is fixed when the command is built, not when it executes.
		setTarget((Object) action.getBusinessObject(action));
	}

	/**
	 * Redefines execute. Calls the super execute method and performs the
	 * execute of the operation with all the parameters obtained
	 */
	@Override
	public void execute() {

		BusinessObject object = action.getBusinessObject(action);

		List attributes = object.getlistObjectAttribute();
		List<AttributeType> attributeTypes = new ArrayList<AttributeType>();
		List attributeValues = new ArrayList();

		Iterator attIt = attributes.iterator();
		while (attIt.hasNext()) {
			
			ObjectAttribute attribute = (ObjectAttribute) attIt.next();
			attributeTypes.add(attribute.getAttType());
			
			// A NullPointerException from getValues is replaced by an empty list, so values stay
			// aligned by index with attributeTypes.
			try{
				attributeValues.add(attribute.getValues());
			}catch (NullPointerException npe){
				attributeValues.add(new ArrayList());
			}
		}
		
		// Types, values and names all follow the order of getlistObjectAttribute, so the dialog
		// can match them by index.
		CsvImportDialog dlg = new CsvImportDialog(
				ImportRecordsAction.getShellOf(action), attributeTypes, attributeValues,
				getAttributeNames(), null);
		result = dlg.openDialog();
		// Only an accepted dialog (0) runs the operation. super.execute runs in every case.
		if (result == 0) {
			List<StringList> rows = new ArrayList<StringList>();
			for (StringList row : dlg.getRows()) {
				rows.add(row);
			}
			
			// names of the business object's attributes
			List<String> listNames = new ArrayList();
			// Names are read in the same attribute order as the types passed to the dialog.
			Iterator iter = attributes.iterator();

			while (iter.hasNext()) {
				listNames.add(((ObjectAttribute) iter.next()).getName());
			}

			boolean replaceExisting = dlg.isReplaceExisting();
			// modify parameters for operation

			List param = buildParameters(rows, listNames, replaceExisting);

			action.getOperation(action).execute2(param, true);
		}
		super.execute();
	}

	/**
	 * Redefines undo. Call the operation undo method and calls the super undo
	 * method
	 */
	@Override
	public void undo() {
		action.getOperation(action).undo();
		super.undo();
	}

	@Override
	public boolean canUndo() {
		// Undo is offered only when the dialog was accepted.
		if (result == 0) {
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
		action.getOperation(action).redo();
	}

	@Override
	public List<PropertyChangeRecord> getForwardChanges() {
		return action.getOperation(action).getRedoProperties();
	}

	@Override
	public List<PropertyChangeRecord> getReverseChanges() {
		return action.getOperation(action).getFirePropertiesUndo();
	}
	
	public boolean isEnabled(){
		return true;
	}

	/**
	 * Gets a parameterList for de doOperation of the ImportRecordsAction.
	 * 
	 * 
	 * @return the list of parameters for the ImportRecordsAction Operation
	 */
	private List buildParameters(List<StringList> rows,
			List<String> attributeNames, boolean replaceExisting) {

		// Three parameters in fixed order: the rows, the attribute names, then the
		// replace-existing flag.
		List parameters = new ArrayList();

		OperationParameter opParam = new OperationParameter();
		opParam.setType(List.class);
		opParam.setValue(rows);
		parameters.add(opParam);

		opParam = new OperationParameter();
		opParam.setType(List.class);
		opParam.setValue(attributeNames);
		parameters.add(opParam);

		opParam = new OperationParameter();
		opParam.setType(boolean.class);
		opParam.setValue(Boolean.valueOf(replaceExisting));
		parameters.add(opParam);

		return parameters;
	}

	private List<String> getAttributeNames() {
		BusinessObject object = action.getBusinessObject(action);

		List attributes = object.getlistObjectAttribute();
		List<String> attributeNames = new ArrayList();

		Iterator attIt = attributes.iterator();
		while (attIt.hasNext()) {
			ObjectAttribute attribute = (ObjectAttribute) attIt.next();
			attributeNames.add(attribute.getName());
		}

		return attributeNames;
	}

	int result;
	final ImportRecordsAction action;
}

/*
 * Renames a folder, with undo support. The constructor casts the model to Folder and saves its
 * name at that moment. getParametersToShow offers one editable text parameter filled with the
 * current name, and doOperation takes the first parameter's value as the new name and applies it
 * through redo. Undo and redo each set one of the two saved names and record a refreshFolder
 * change on the folder.
 */
package com.synezo.evc.operations.actions.folders;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.jdom.JDOMException;

public class ModifyFolderOperation extends Operation {

	private ResourceBundle parametersBundle = ResourceBundle
			.getBundle("locale.Parameters", SXDLocale.getCurrent());
	private ResourceBundle operationsBundle = ResourceBundle.getBundle(
			"locale.Operations", SXDLocale.getCurrent());

	private Folder folder;
	private String newName;
	private String oldName;

	public ModifyFolderOperation(AbstractModel f) {
		super(f);
		folder = (Folder) f;
		// Captured at construction, so undo returns to the name the folder had when this operation
		// was built, not when it ran.
		oldName = folder.getName();
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {

		// An empty list makes get(0) throw IndexOutOfBoundsException, and a value that is not a
		// String fails the cast below.
		OperationParameter parameter = parameters.get(0);

		newName = (String) parameter.getValue();

		return redo();
	}

	@Override
	public int undo() {
		folder.setName(oldName);

		addUndoProperty(new PropertyChangeRecord(folder, "refreshFolder"));

		return 0;
	}

	@Override
	public int redo() {

		folder.setName(newName);

		addRedoProperty(new PropertyChangeRecord(folder, "refreshFolder"));

		return 0;
	}

	public boolean canRedo() {
		return true;
	}

	public String getName() {
		return "properties"; //$NON-NLS-1$
	}

	public String getTitle() {
		return "propertiesFolder";
	}

	public String getDescription() {
		return operationsBundle.getString("propertiesFolderDescription");
	}

	@Override
	public int getType() {
		return 15;
	}

	public List getParametersToShow() {
		Vector parametersList = new Vector();

		try {
			addParameter(parametersList, parametersBundle.getString("actionName"),
					String.class, "", this.folder.getName(), true, false);
		} catch (Exception e) {
			GefUtilities.prototyperLogger.error(this,e);
		}

		return parametersList;
	}

	@SuppressWarnings("unchecked")
	private void addParameter(List parameterList, String name, Class type, Object initialValue,
			Object value, boolean useEditor, boolean uneditable)
			throws JDOMException, IOException {

		OperationParameter opParam = new OperationParameter();
		opParam.setName(name);
		opParam.setType(type);
		// Unlike addOperationParameter in OperationWithDialog, the argument right after the type
		// becomes the default and the next one the value.
		opParam.setDefaultValue(initialValue);
		opParam.setValue(value);
		opParam.setUseEditor(useEditor);
		opParam.setReadOnly(uneditable);

		parameterList.add(opParam);
	}

}

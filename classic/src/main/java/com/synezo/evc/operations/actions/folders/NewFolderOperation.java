/*
 * Creates a named folder under a given parent, or under the project's root folder when no parent
 * is given, with undo support. getParametersToShow offers one empty, editable name parameter.
 * doOperation builds the folder from the first parameter's value and attaches it through redo.
 * Undo removes that same folder instance and redo adds it back, each recording a refreshFolder
 * change on the folder that received it.
 */
package com.synezo.evc.operations.actions.folders;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.CreateTeamworkUnitOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.jdom.JDOMException;

public class NewFolderOperation extends CreateTeamworkUnitOperation {

	private AbstractFolder parentFolder;
	private EVCProjectModel project;
	private final ResourceBundle parametersBundle = ResourceBundle
			.getBundle("locale.Parameters", SXDLocale.getCurrent());
	private final ResourceBundle exceptionsBundle = ResourceBundle
			.getBundle("locale.Exceptions", SXDLocale.getCurrent());
	private Folder newFolder;

	public NewFolderOperation(EVCProjectModel f, AbstractFolder folderPadre) {
		super(f);
		project = f;
		// May be null; undo and redo then fall back to the project's root folder.
		parentFolder = folderPadre;
	}

	public List getParametersToShow() {

		List parameters = new ArrayList();

		try {
			addParameter(parameters, parametersBundle.getString("name"),
					String.class, "", "", true, false); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			GefUtilities.prototyperLogger.error(this, e);
		}

		return parameters;
	}

	@SuppressWarnings("unchecked")
	private void addParameter(List parameterList, String name, Class type, Object initialValue,
			Object value, boolean useEditor, boolean uneditable)
			throws JDOMException, IOException {

		OperationParameter opParam = new OperationParameter();
		opParam.setName(name);
		opParam.setType(type);
		opParam.setDefaultValue(initialValue);
		opParam.setValue(value);
		opParam.setUseEditor(useEditor);
		opParam.setReadOnly(uneditable);

		parameterList.add(opParam);
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		// A null or empty list leaves newFolder unset, puts the localized wrongOpList message in
		// label and returns -2.
		if (parameters != null && !parameters.isEmpty()) {
			OperationParameter parameter = parameters.get(0);

			newFolder = new Folder((String) parameter.getValue());
			// Only sets the new folder's parent reference; the parent's child list is changed in
			// redo.
			newFolder.setParent(parentFolder != null ? parentFolder : project.getFolderManager().getRootFolder());

			return redo();
		} else {
			label = exceptionsBundle.getString("wrongOpList"); //$NON-NLS-1$
			return -2;
		}
	}

	public int undo() {
		if (parentFolder != null) {
			parentFolder.removeChildFromFolder(newFolder);
			addUndoProperty(new PropertyChangeRecord(parentFolder,
					"refreshFolder"));
		} else {
			// The root is looked up again on each call rather than stored.
			project.getFolderManager().getRootFolder().removeChildFromFolder(
					newFolder);
			addUndoProperty(new PropertyChangeRecord(project.getFolderManager()
					.getRootFolder(), "refreshFolder"));
		}

		return 0;
	}

	public int redo() {
		if (parentFolder != null) {
			parentFolder.addChildToFolder(newFolder);
			addRedoProperty(new PropertyChangeRecord(parentFolder,
					"refreshFolder"));
		} else {
			project.getFolderManager().getRootFolder().addChildToFolder(
					newFolder);
			addRedoProperty(new PropertyChangeRecord(project.getFolderManager()
					.getRootFolder(), "refreshFolder"));

		}
		return 0;
	}

	public boolean canRedo() {
		return true;
	}

	public String getName() {
		return "newFolder";
	}

	public String getTitle() {
		return "newFolderTitle";
	}

	/**
	 * Holds null if called before doOperation has created the folder.
	 */
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> list = new ArrayList<AbstractModel>();
		list.add(newFolder);
		return list;
	}

}

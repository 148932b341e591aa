/*
 * Adds, renames and removes custom requirement fields in one call, from three parameters read by
 * position: names to add, a map of old name to new name, and names to delete. Renames run first,
 * then additions, then deletions, all through the project's requirements manager model. The call
 * returns 2 when none of the loops changed anything and 0 otherwise, and adds a redo record only
 * in the 0 case. undo and redo only refresh the requirements editor; neither reverses or reapplies
 * the field changes itself.
 */
package com.synezo.evc.operations.requirements;

import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class RequirementsManageCustomFieldsOperation extends Operation {

	@SuppressWarnings("unused")
	private static final ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow",
																					SXDLocale.getCurrent());
	/**
	 * Only this bundle is read, to supply the description text.
	 */
	private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations",
																					SXDLocale.getCurrent());
	@SuppressWarnings("unused")
	private static final ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters",
																					SXDLocale.getCurrent());
	@SuppressWarnings("unused")
	private static final ResourceBundle exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",
																					SXDLocale.getCurrent());
	private RequirementsManagerModel model;

	public RequirementsManageCustomFieldsOperation(RequirementsManagerModel model) {
		super(model);
		this.model = model;
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		List<OperationParameter> params = new Vector<OperationParameter>();

		// The order of these three calls fixes indexes 0, 1 and 2, which doOperation casts to a
		// List, a HashMap and a List in that order.
		addParameter(params, "toAddFields", List.class, null, true);
		addParameter(params, "toModifyFields", HashMap.class, null, true);
		addParameter(params, "toDeleteFields", List.class, null, true);

		return params;
	}

	@Override
	public int getType() {
		return 43;
	}

	@Override
	public String getName() {
		return "newRequirement";
	}

	@Override
	public String getDescription() {
		return operationsBundle.getString("newRequirementDescription");
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public int doOperation(List<OperationParameter> params) {
		// 2 when nothing was changed, 0 otherwise
		int res = 2;
		List<String> toAddFields = (List<String>) params.get(0).getValue();
		HashMap<String, String> toModifyFields = (HashMap<String, String>) params.get(1).getValue();
		// All three values must be non-null, even when empty, because the loops below iterate them
		// directly.
		List<String> toDeleteFields = (List<String>) params.get(2).getValue();

		// Example: {"Cost"->"Cost"} is skipped; {"Cost"->"Price"} renames only if a field "Cost"
		// exists. A missing old name is skipped silently and leaves res unchanged.
		for (String oldName : toModifyFields.keySet()) {
			String newName = toModifyFields.get(oldName);
			if (!oldName.equals(newName) && model.getProject().getRequirementsManagerModel().getField(oldName) != null) {
				model.getProject().getRequirementsManagerModel().renameField(oldName, newName);
				res = 0;
			}
		}
		// Every listed name sets res to 0, and the field returned by addField is passed to
		// refreshField right away.
		for (String fieldName : toAddFields) {
			RequirementField fd = model.getProject().getRequirementsManagerModel().addField(fieldName);
			model.getProject().getRequirementsManagerModel().refreshField(fd);
			res = 0;
		}
		// res becomes 0 for every listed name, whether or not a field of that name existed.
		for (String fieldName : toDeleteFields) {
			model.getProject().getRequirementsManagerModel().removeField(fieldName);
			res = 0;
		}

		// Example: empty add and delete lists plus only same-name renames leave res at 2, so no
		// record is added and 2 is returned.
		if (res == 0) {
			addRedoProperty(new PropertyChangeRecord(model.getProject(),
					"custom_fields_modified_requirement"));
		}

		return res;
	}

	/**
	 * Nothing is reversed here; the editor is only refreshed so it shows the model's current
	 * fields.
	 */
	@Override
	public int undo() {
		EditorManager.refreshEditor(EditorType.REQUIREMENTS);
		return 0;
	}

	@Override
	public int redo() {
		EditorManager.refreshEditor(EditorType.REQUIREMENTS);
		return 0;
	}

	private void addParameter(List<OperationParameter> params, String name, Class<?> type, Object value,
			boolean validate) {
		OperationParameter param = new OperationParameter();
		param.setName(name);
		param.setType(type);
		param.setValue(value);
		param.setValidate(validate);
		params.add(param);
	}

	@Override
	public List<AbstractModel> getModelsUndo() {
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		models.add(model);
		return models;
	}

	@Override
	public AbstractModel getFocusModelUndo() {
		return model;
	}

	@Override
	public boolean hasMetrics() {
		return true;
	}

	@Override
	public List<AbstractModel> getSelectionModels() {
		return new ArrayList<AbstractModel>();
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		return new ArrayList<AbstractModel>();
	}

}

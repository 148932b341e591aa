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

/**
 * Sets the visibility of requirement fields from a map of field name to flag. Undo and redo only
 * flip the fields touched by the last doOperation.
 */
public class RequirementsFieldsVisibilityOperation extends Operation {

	private static final ResourceBundle bundle = ResourceBundle.getBundle(
			"locale.Operations", SXDLocale.getCurrent());
	private List<RequirementField> changedFields;
	private RequirementsManagerModel model;

	public RequirementsFieldsVisibilityOperation(RequirementsManagerModel model) {
		super(model);
		this.model = model;
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		List<OperationParameter> params = new Vector<OperationParameter>();

		addParameter(params, "mapFieldsVisibility", HashMap.class, null, true);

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
		return bundle.getString("newRequirementDescription");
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
		// Rebuilt on every run, so undo and redo act on exactly the fields set by the most recent
		// doOperation.
		changedFields = new ArrayList<RequirementField>();

		// Parameter 0 maps field names to visibility. Each key must name an existing field and
		// each value must be non-null, since the value is unboxed and the field is used without
		// checks.
		HashMap<String, Boolean> mapFieldsVisibility = (HashMap<String, Boolean>) params.get(0).getValue();
		for (String key : mapFieldsVisibility.keySet()) {
			boolean visible = (Boolean) mapFieldsVisibility.get(key);
			RequirementField field = model.getProject().getRequirementsManagerModel().getField(key);
			field.setVisible(visible);
			changedFields.add(field);
		}
		// An empty map changes nothing, so no redo record is added.
		if (!mapFieldsVisibility.isEmpty()) {
			addRedoProperty(new PropertyChangeRecord(model.getProject(),
					"field_visibility_requirement"));
		}
		return 0;
	}

	@Override
	public int undo() {
		// Inverts each field's current flag instead of restoring a saved value. Calls must
		// therefore alternate: do, undo, redo, undo. Two undos in a row would leave the fields as
		// they were after do.
		for (RequirementField field : changedFields) {
			field.setVisible(!field.isVisible());
		}
		addUndoProperty(new PropertyChangeRecord(model.getProject(),
				"field_visibility_requirement"));
		EditorManager.refreshEditor(EditorType.REQUIREMENTS);
		return 0;
	}

	@Override
	public int redo() {
		// Same flip as undo, so redo is correct only right after an undo.
		for (RequirementField field : changedFields) {
			field.setVisible(!field.isVisible());
		}
		addUndoProperty(new PropertyChangeRecord(model.getProject(),
				"field_visibility_requirement"));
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

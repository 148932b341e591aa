/*
 * Applies visibility flags from a map of field name to boolean onto requirement fields. For each
 * field it changes, it records the field, its old visibility and its new visibility in three
 * parallel lists, so index i means the same field in all three. undo and redo replay one list or
 * the other over the same fields and then refresh the requirements editor. They must run after
 * doOperation, because the lists stay null until then.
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

/**
 * Sets the visibility of requirement fields from a map of field name to flag. Undo and redo only
 * restore the fields touched by the last doOperation.
 */
public class RequirementsFieldsVisibilityOperation extends Operation {

	private static final ResourceBundle bundle = ResourceBundle.getBundle(
			"locale.Operations", SXDLocale.getCurrent());
	/**
	 * Each doOperation rebuilds these lists in the map's iteration order; undo and redo read them
	 * by shared index.
	 */
	private List<RequirementField> changedFields;
	private List<Boolean> previousVisibility;
	private List<Boolean> newVisibility;
	private RequirementsManagerModel model;

	public RequirementsFieldsVisibilityOperation(RequirementsManagerModel model) {
		super(model);
		this.model = model;
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		List<OperationParameter> params = new Vector<OperationParameter>();

		// doOperation reads this map as params.get(0), so it must stay the first parameter.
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
		// New lists on each call mean undo and redo cover only the most recent doOperation, not
		// earlier ones.
		changedFields = new ArrayList<RequirementField>();
		previousVisibility = new ArrayList<Boolean>();
		newVisibility = new ArrayList<Boolean>();

		HashMap<String, Boolean> mapFieldsVisibility = (HashMap<String, Boolean>) params.get(0).getValue();
		for (String key : mapFieldsVisibility.keySet()) {
			// The Boolean is unboxed here, so a map entry with a null flag throws
			// NullPointerException.
			boolean visible = mapFieldsVisibility.get(key);
			// The field is looked up through the project's requirements manager model, not through
			// the model passed to the constructor.
			RequirementField field = model.getProject().getRequirementsManagerModel().getField(key);
			// The old value is captured before setVisible runs; otherwise undo would restore the
			// new value.
			previousVisibility.add(field.isVisible());
			newVisibility.add(visible);
			field.setVisible(visible);
			changedFields.add(field);
		}
		// An empty map changes nothing, so no redo record is added, but the call still returns 0.
		if (!mapFieldsVisibility.isEmpty()) {
			addRedoProperty(new PropertyChangeRecord(model.getProject(),
					"field_visibility_requirement"));
		}
		return 0;
	}

	@Override
	public int undo() {
		// Restores each field's visibility as it was before the last doOperation.
		for (int i = 0; i < changedFields.size(); i++) {
			// Example: if doOperation hid a field that was visible, previousVisibility holds true
			// at that index and undo shows the field again.
			changedFields.get(i).setVisible(previousVisibility.get(i));
		}
		addUndoProperty(new PropertyChangeRecord(model.getProject(),
				"field_visibility_requirement"));
		EditorManager.refreshEditor(EditorType.REQUIREMENTS);
		return 0;
	}

	@Override
	public int redo() {
		// Reapplies the visibility set by the last doOperation.
		for (int i = 0; i < changedFields.size(); i++) {
			changedFields.get(i).setVisible(newVisibility.get(i));
		}
		addUndoProperty(new PropertyChangeRecord(model.getProject(),
				"field_visibility_requirement"));
		EditorManager.refreshEditor(EditorType.REQUIREMENTS);
		return 0;
	}

	/**
	 * Parameters are appended in call order, and that order sets the index doOperation reads them
	 * by.
	 */
	private void addParameter(List<OperationParameter> params, String name, Class<?> type, Object value,
			boolean validate) {
		OperationParameter param = new OperationParameter();
		param.setName(name);
		param.setType(type);
		param.setValue(value);
		param.setValidate(validate);
		params.add(param);
	}

	/**
	 * The single model given to the constructor is the only model reported for undo.
	 */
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

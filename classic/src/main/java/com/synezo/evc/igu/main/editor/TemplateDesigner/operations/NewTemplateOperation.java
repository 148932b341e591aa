/*
 * Builds the operation that creates a new template from a name the user types in.
 * getParametersToShow offers one name parameter. doOperation checks it with validateParameters,
 * then builds a TemplateAction with a fresh UUID, the look and feel from the project's default
 * template, and centre alignment when the preference is set. It then inserts the template through
 * redo. undo and redo both work on the template built by doOperation, so doOperation must run
 * first.
 */
package com.synezo.evc.igu.main.editor.TemplateDesigner.operations;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.CreateTeamworkUnitOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class NewTemplateOperation extends CreateTeamworkUnitOperation {

    /**
     * Set by doOperation and used afterwards by undo, redo and getCreatedModel, which all depend
     * on doOperation having run.
     */
    private TemplateAction template;

    private EVCProjectModel projectModel;

	/**
	 * The three bundles are looked up once per operation, using the locale that is current when
	 * the operation is constructed.
	 */
	private ResourceBundle errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
    private ResourceBundle parameterMessages = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
    private ResourceBundle operationMessages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

	public NewTemplateOperation(EVCProjectModel model) {
	    super(model);
		this.projectModel = model;
	}

	@Override
	public List getParametersToShow() {
		List paramList = new ArrayList();
		// Adds one editable name parameter with an empty default; doOperation and
		// validateParameters read it back as element 0 of the list.
		addParameter(paramList, this.parameterMessages.getString("name"), String.class, "", true, false);
		return paramList;
	}

	private void addParameter(List parameters, String description, Class type, Object defaultValue, boolean editable, boolean visible) {
		OperationParameter param = new OperationParameter();
		param.setDescription(description);
		param.setName(description);
		param.setType(type);
		param.setReadOnly(!editable);
		param.setVisible(visible);
		parameters.add(param);
	}

	@Override
	public int doOperation(List operationParameters) {
		// validateParameters returns true when it finds an error, so -1 here means the name was
		// rejected and nothing was created.
		if (this.validateParameters(operationParameters))
			return -1;

		// The name is trimmed the same way as in validation, so the checked name is the one
		// created: input "  Menu " becomes "Menu".
		String name = ((String) ((OperationParameter) operationParameters.get(0)).getValue()).trim();
		this.template = new TemplateAction(name, this.projectModel);
		this.template.setUuid(ModelElement.generateUuid());
		this.template.setLookAndFeel(this.projectModel.getDefaultTemplate().getTemplate().getClone());

		if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("alignCanvasCenter"))
			this.template.setAlignType(AbstractCanvas.AlignmentType.CENTER);

		EditorManager.refresh(EditorType.USER_INTERFACE);

        // The first run goes through redo, so adding to the template store and recording
        // create_element happen in one place for both paths; the result is redo's 0.
        return this.redo();
	}

	private boolean validateParameters(List operParam) {
		boolean error = false;
		// Error messages left from an earlier attempt are cleared first, so a corrected name is no
		// longer flagged.
		clearParameterErrors(operParam);

		OperationParameter opParam = (OperationParameter) operParam.get(0);
		// A null value is checked as the empty string, which avoids calling trim on null.
		String name = opParam.getValue() == null ? "" : ((String) opParam.getValue()).trim();
		NameValidationResult validation = GefUtilities.validateName(name);
		switch (validation) {
            case EMPTY:
                opParam.setErrorMessage(this.errorMessages.getString("nullName"));
                error = true;
                break;
            case TOO_LONG:
                opParam.setErrorMessage(this.errorMessages.getString("nameLength"));
                error = true;
                break;
            case INVALID_FILENAME:
                opParam.setErrorMessage(this.errorMessages.getString("invalidFilenameChars"));
                error = true;
                break;
            case UNSUPPORTED_XML:
                opParam.setErrorMessage(this.errorMessages.getString("invalidXMLChars"));
                error = true;
                break;
            case OK: break;
            default: break;
        }

		// The duplicate check also runs after a format error, and its message then replaces the
		// earlier one. It ignores case, so "Main" clashes with an existing "main".
		if (this.projectModel.getTemplateStore().findItem(t -> t.getName().equalsIgnoreCase(name)) != null) {
			opParam.setErrorMessage(this.errorMessages.getString("existingTemplate"));
			error = true;
		}

		return error;
	}

	@Override
	public String getName() {
		return "newTemplate";
	}
    
    @Override
    public String getTitle() {
        return "newTemplateTitle";
    }

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return this.operationMessages.getString("newTemplateDescription");
	}

	@Override
	public int undo() {
		// Reverses redo step by step: frees the id, removes the template from the store, removes
		// its folder node from the root, and records a delete_element change.
		this.template.freeId();
		this.projectModel.getTemplateStore().removeItem(this.template);
		this.projectModel.getTemplateStore().getRoot().removeChild(this.projectModel.getTemplateStore().getWrapperNode(this.template));
		addUndoProperty(new PropertyChangeRecord(this.projectModel, "delete_element", this.template, null));

		return 0;
	}
	
    @Override
    public boolean canRedo() {
        return true;
    }

	@Override
	public int redo() {
		this.projectModel.getTemplateStore().addItem(this.template);
		// Each redo wraps the template in a new folder node; undo finds whichever one is current
		// through getWrapperNode.
		this.projectModel.getTemplateStore().getRoot().addChild(new ModelObjectFolder<TemplateAction>(this.template));
		this.template.restoreId();
		addRedoProperty(new PropertyChangeRecord(this.projectModel, "create_element", this.template, null));

		return 0;
	}

	public AbstractModel getCreatedModel() {
		return this.template;
	}

	/**
	 * The created template, the model the teamwork unit is made for.
	 */
	@Override
	public List<AbstractModel> getModelsCreated() {
		List<AbstractModel> created = new ArrayList<AbstractModel>();
		created.add(getCreatedModel());
		return created;
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		List selected = new ArrayList();
		// If the canvas being edited is the template that undo removes, the default template is
		// returned for selection instead; otherwise the list is empty.
		if (((Object) EditorManager.getCurrentCanvas()).equals(this.template))
			selected.add(this.projectModel.getDefaultTemplate());

		return selected;
	}
}

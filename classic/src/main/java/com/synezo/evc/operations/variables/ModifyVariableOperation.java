package com.synezo.evc.operations.variables;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.model.businessLogic.GlobalVariablesManager;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Operation that edits variable of a prototype.
 * 
 */
public class ModifyVariableOperation extends Operation
{
	private Variable variable;

	private EVCProjectModel project;

	private GlobalVariablesManager globalVariables;

	/**
	 * New name of the variable
	 */
	private String newName;
	private String newDefaultValue;

	/**
	 * Old name of the variable
	 */
	private String oldName;
	private Object oldDefaultValue;

	/**
	 * Whether the variable has changed.
	 */
	private boolean changed = false;

	// error messages bundle
	private ResourceBundle errorMessages = ResourceBundle.getBundle("locale.ErrorMessages",
			SXDLocale.getCurrent());

	// parameter labels messages bundle
	private ResourceBundle parameterMessages = ResourceBundle.getBundle("locale.Parameters",
			SXDLocale.getCurrent());

	// operation descriptions messages bundle
	private ResourceBundle operationMessages = ResourceBundle.getBundle("locale.Operations",
			SXDLocale.getCurrent());

	/**
	 * Class constructor.
	 * 
	 */
	public ModifyVariableOperation(AbstractModel target)
	{
		super(target);

		// The target must be a Variable. The old name and default value are captured here so undo
		// can restore them.
		variable = (Variable) target;
		oldName = variable.getName();
		oldDefaultValue = variable.getDefaultValue();
		project = variable.getProject();
		globalVariables = project.getGlobalVariablesManager();
	}

	@Override
	public List getParametersToShow()
	{
		List parameters = new ArrayList();

		// variable name
		addParameter(parameters, parameterMessages.getString("name"), parameterMessages
				.getString("description"), String.class, variable.getName(), true, false);

		// variable defaultValue

		addParameter(parameters, parameterMessages.getString("defaultValueVariable"), parameterMessages
				.getString("description"), String.class, variable.getDefaultValue(), false, false);

		return parameters;
	}

	/**
	 * Adds a new parameter to the parameters list
	 * 
	 * @param parameters
	 *            The list of parameters
	 * @param name
	 *            The parameter name
	 * @param description
	 *            The parameter description
	 * @param type
	 *            The parameter java class type
	 * @param value
	 *            The parameter value
	 * @param visible
	 *            The parameter visibility on the dialog
	 * @param enabled
	 *            The parameter enablement on the dialog
	 */
	private void addParameter(List parameters, String name, String description, Class type, Object value, boolean visible,
			boolean enabled)
	{
		OperationParameter param = new OperationParameter();
		param.setName(name);
		param.setType(type);
		param.setValue(value);
		param.setVisible(visible);
		param.setEnabled(enabled);
		parameters.add(param);
	}

	/**
	 * Parameter 0 holds the name and parameter 1 the default value. Returns -1 when validation
	 * fails, leaving the error message on the name parameter.
	 */
	@Override
	public int doOperation(List parameters)
	{
		OperationParameter parameter = (OperationParameter) parameters.get(0);
		OperationParameter parameterDV = (OperationParameter) parameters.get(1);

		newName = (String) parameter.getValue();
		newName = newName.trim();

		// Validate parameters
		if (validateParameters(parameters))
			return -1;

		// A null default value is stored as an empty string.
		if (parameterDV.getValue() == null)
			newDefaultValue = "";
		else
			newDefaultValue = (String) parameterDV.getValue();

		// if name or default value has changed
		if (newName.equals(oldName) == false || newDefaultValue.equals(oldDefaultValue) == false)
			changed = true;

		return redo();
	}

	@Override
	public String getName()
	{
		return "edit";
	}

	@Override
	public String getTitle()
	{
		return "modifyVariable";
	}

	@Override
	public int getType()
	{
		return 15;
	}

	@Override
	public String getDescription()
	{
		return operationMessages.getString("modifyVariableDescription");
	}

	@Override
	public int undo()
	{
		// The same "p_variable_rename" record is fired for undo and redo, whether the name, the
		// default value or both changed.
		if (changed)
		{
			// undo name ant defaultValue
			variable.setName(oldName);
			variable.setDefaultValue(oldDefaultValue);
			addUndoProperty(new PropertyChangeRecord(variable, "p_variable_rename"));
		}

		return 0;

	}

	@Override
	public boolean canRedo()
	{
		return true;
	}

	@Override
	public int redo()
	{
		if (changed)
		{
			// redo name and defaultValue
			variable.setName(newName);
			variable.setDefaultValue(newDefaultValue);
			addRedoProperty(new PropertyChangeRecord(variable, "p_variable_rename"));

		}

		return 0;
	}

	/**
	 * Validates the parameters and sets an error message on the name parameter when it is not valid.
	 * 
	 * @return true if the parameters are not correct
	 */
	private boolean validateParameters(List parameters)
	{
		boolean error = false;
		clearValues(parameters);

		OperationParameter parameter = (OperationParameter) parameters.get(0);

		String currentName = (String) parameter.getValue();
		currentName = currentName.trim();

		// The repeated-name check below runs even after a format error, so its message replaces
		// any earlier one.
		NameValidationResult validatedName = GefUtilities.validateName(currentName);
		switch (validatedName)
		{
			case EMPTY:
				parameter.setErrorMessage(errorMessages.getString("nullName"));
				error = true;
				break;
			case TOO_LONG:
				parameter.setErrorMessage(errorMessages.getString("nameLength"));
				error = true;
				break;
			case UNSUPPORTED_XML:
				parameter.setErrorMessage(errorMessages.getString("invalidXMLChars"));
				error = true;
				break;
			default:
				break;
		}

		// check if the variable name is a repeated name
		if (!oldName.equals(currentName) && globalVariables.existsVariable(currentName)
				&& (globalVariables.existsVariable(currentName) && oldName.equalsIgnoreCase(currentName) == false))
		{
			parameter.setErrorMessage(errorMessages.getString("repeatedVariableName"));
			error = true;
		}

		return error;
	}
}

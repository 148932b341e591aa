package com.synezo.evc.operations.variables;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.model.businessLogic.GlobalVariablesManager;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.CreateOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Operation that includes a new variable in the prototype
 * 
 * 
 */
public class NewVariableOperation extends CreateOperation
{

	private Variable variable;

	private EVCProjectModel project;

	private GlobalVariablesManager globalVariables;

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
	 * Class Constructor.
	 * 
	 * @param target
	 *            The target element of the operation.
	 */
	public NewVariableOperation(AbstractModel target)
	{
		super(target);
		// The target must be the project model. Its global variables manager receives the new
		// variable.
		project = (EVCProjectModel) target;
		globalVariables = project.getGlobalVariablesManager();
	}

	@Override
	public List getParametersToShow()
	{
		List parameters = new ArrayList();

		// variable name
		addParameter(parameters, parameterMessages.getString("name"), parameterMessages
				.getString("description"), String.class, "", true, false);

		// variable defaultValue

		addParameter(parameters, parameterMessages.getString("defaultValueVariable"), parameterMessages
				.getString("description"), String.class, "", false, false);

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
		// The value argument is not applied here, so both parameters start with no value.
		OperationParameter param = new OperationParameter();
		param.setName(name);
		param.setType(type);
		param.setVisible(visible);
		param.setEnabled(enabled);
		parameters.add(param);
	}

	/**
	 * Parameter 0 holds the name, which is trimmed, and parameter 1 the default value. Returns -1
	 * when validation fails, with the message set on the name parameter.
	 */
	@Override
	public int doOperation(List parameters)
	{
		OperationParameter parameter = (OperationParameter) parameters.get(0);
		OperationParameter parameterDV = (OperationParameter) parameters.get(1);
		String variableName = (String) parameter.getValue();
		variableName = variableName.trim();
		// Validate parameters
		if (validateParameters(parameters))
			return -1;

		String defaultValue;
		// A null default value becomes an empty string.
		if (parameterDV.getValue() == null)
			defaultValue = "";
		else
			defaultValue = (String) parameterDV.getValue();

		// Create a new Variable.
		variable = new Variable(variableName, defaultValue, project);
		return redo();
	}

	@Override
	public String getName()
	{
		return "createVariable";
	}

	@Override
	public String getTitle()
	{
		return "createVariable";
	}

	@Override
	public int getType()
	{
		return 0;
	}

	@Override
	public String getDescription()
	{
		return operationMessages.getString("createVariableDescription");
	}

	@Override
	public int undo()
	{
		// The variable is removed and models detached only when the parent call returns 0.
		// Otherwise its nonzero code is returned and the project is left unchanged.
		int resultCode = super.redo();
		if (resultCode == 0)
		{
			// we remove the variable from the project

			globalVariables.removeVariable(variable);

			detachModels();
		}

		return resultCode;

	}

	@Override
	public boolean canRedo()
	{
		return true;
	}

	@Override
	public int redo()
	{
		int resultCode = super.redo();
		// The variable is added and models reattached only when the parent call returns 0.
		if (resultCode == 0)
		{
			// we add the variable to the project
			globalVariables.addVariable(variable);

			reattachModels();
		}

		return resultCode;
	}

	@Override
	public List<AbstractModel> getSelectionModels()
	{
		List<AbstractModel> models = new ArrayList<AbstractModel>();

		models.add(variable);
		return models;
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

		String variableName = (String) parameter.getValue();
		variableName = variableName.trim();

		// The repeated-name check below runs even after a format error, so a duplicate name's
		// message replaces any earlier one.
		NameValidationResult validatedName = GefUtilities.validateName(variableName);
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
		if (globalVariables.existsVariable(variableName))
		{
			parameter.setErrorMessage(errorMessages.getString("repeatedVariableName"));
			error = true;
		}

		return error;
	}
}

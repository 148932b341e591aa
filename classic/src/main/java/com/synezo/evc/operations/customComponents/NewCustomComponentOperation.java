package com.synezo.evc.operations.customComponents;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.CreateTeamworkUnitOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * This operation creates a new instance of {@link CustomComponent}.
 */
public class NewCustomComponentOperation extends CreateTeamworkUnitOperation{

	/** The custom component that has been created by this operation. **/
	private CustomComponent customComponent;

	/** The project where the new custom component will be added. **/
	private EVCProjectModel project;

	/**
	 * The bundles are loaded once, with the locale current at construction. A later locale change
	 * does not affect this instance.
	 */
	private ResourceBundle errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
	private ResourceBundle parameterMessages = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
	private ResourceBundle operationMessages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

	/**
	 * Class constructor.
	 *
	 * @param project
	 * 		The project where the new custom component will be added.
	 */
	public NewCustomComponentOperation ( EVCProjectModel project ) {
		super(project);
		// Kept for the add, remove and duplicate-name checks. The same project also goes to the
		// superclass.
		this.project = project;
	}

	/** {@inheritDoc} **/
	@Override
	public List getParametersToShow () {
		// The order matters: doOperation and validateParameters read index 0 as the name and index
		// 1 as the description.
		ArrayList paramsList = new ArrayList ();

		// Name -- APIModifiable
		addParameterPair(paramsList, parameterMessages.getString("name"), parameterMessages.getString("description"),
												String.class, "", true, false);
		return paramsList;
	}

	/**
	 * Convenience method that adds a name/description pair of parameters to a given list. The description is
	 * never marked as API-modifiable.
	 *
	 * @param params
	 *		The list of parameters.
	 * @param nameKey
	 * 		The key of the name parameter.
	 * @param descriptionKey
	 * 		The key of the description parameter.
	 * @param parameterClass
	 * 		The expected class for both parameters.
	 * @param value
	 *		Unused.
	 * @param internationalized
	 * 		Whether the name parameter is marked as API-modifiable.
	 * @param sensibleData
	 * 		Whether both parameters hold sensible data.
	 */
	private void addParameterPair ( List params, String nameKey, String descriptionKey,
																	Class parameterClass, Object value,
																	boolean internationalized, boolean sensibleData ) {
		// The value argument is never applied, so neither parameter gets an initial value here.
		OperationParameter name = new OperationParameter();
		name.setName(nameKey);
		name.setType(parameterClass);
		name.setManagerAccess(internationalized);
		name.setSensibleData(sensibleData);

		params.add(name);

		OperationParameter description = new OperationParameter();
		description.setName(descriptionKey);
		description.setType(parameterClass);
		description.setManagerAccess(false);
		description.setSensibleData(sensibleData);

		params.add(description);
	}

	/** {@inheritDoc} **/
	@Override
	public int doOperation ( List operationParameters ) {
		// validateParameters returns true on error, so -1 means invalid input. In that case
		// customComponent is left as it was, which is null on a first call.
		if (validateParameters(operationParameters)) {
			return -1;
		}

		// Gather parameters
		OperationParameter name = (OperationParameter) operationParameters.get(0);
		OperationParameter description = (OperationParameter) operationParameters.get(1);

		// Create the custom component
		String nName = ((String)name.getValue()).trim();
		// A null description is stored as an empty string. A null name has no such fallback and
		// throws on trim.
		String nDescription = description.getValue() == null ? "" : (String)description.getValue();
		// The component is only built here. It joins the project in redo, so doing and redoing
		// share one path.
		// the project model's master keeps no description: its label is its name, which its store writes and reads
		customComponent = new CustomComponent(nName, nName, project);
		customComponent.setUuid(ModelElement.generateUuid());

		return redo();
	}

	/**
	 * Validates the name parameter, setting an error message on it when it is not valid.
	 *
	 * @return true if an error was found.
	 */
	private boolean validateParameters(List operationParameters) {
		boolean error = false;

		// This runs before any parameter value is read.
		clearParameterErrors(operationParameters);

		// General name/description validations
		OperationParameter name = (OperationParameter) operationParameters.get(0);
		// The name is trimmed before it is checked, which matches the form doOperation stores. So
		// " A " and "A" count as the same name.
		String nName = name.getValue() == null ? "" : ((String)name.getValue()).trim();
		NameValidationResult resultCode = GefUtilities.validateName(nName);
		// Only these four results are errors. Any other result is accepted.
		switch (resultCode) {
			case EMPTY:
				name.setErrorMessage(errorMessages.getString("nullName"));
				error = true;
				break;
			case TOO_LONG:
				name.setErrorMessage(errorMessages.getString("nameLength"));
				error = true;
				break;
			case INVALID_FILENAME:
				name.setErrorMessage(errorMessages.getString("invalidFilenameChars"));
				error = true;
				break;
			case UNSUPPORTED_XML:
				name.setErrorMessage(errorMessages.getString("invalidXMLChars"));
				error = true;
				break;
			default:
				break;
		}

		// This check runs even after a format error and overwrites that message. When both apply,
		// the duplicate message is the one shown.
		if (project.getComponentTree().findItem(c -> c.getName().equalsIgnoreCase(nName)) != null) {
			name.setErrorMessage(errorMessages.getString("existingMaster"));
			error = true;
		}

		return error;
	}

	/** {@inheritDoc} **/
	@Override
	public String getName () {
		// These return plain keys, while getDescription returns bundle text.
		return "newComponent";
	}

	/** {@inheritDoc} **/
	@Override
	public String getTitle () {
		return "newComponentTitle";
	}

	/** {@inheritDoc} **/
	@Override
	public String getDescription () {
		return operationMessages.getString("newComponentDescription");
	}

	/** {@inheritDoc} **/
	@Override
	public int undo () {
		// Delete the custom component
		customComponent.freeId();
		// The id is freed before removal, and redo adds the component before restoring the id, so
		// the two steps run in mirrored order.
		project.getComponentTree().removeItem(customComponent);
		project.getComponentTree().getRoot().removeChild(project.getComponentTree().getWrapperNode(customComponent));

		return 0;
	}

	/** {@inheritDoc} **/
	@Override
	public boolean canRedo () {
		return true;
	}

	/** {@inheritDoc} **/
	@Override
	public int redo () {
		// Create the custom component
		project.getComponentTree().addItem(customComponent);
		project.getComponentTree().getRoot().addChild(new ModelObjectFolder<CustomComponent>(customComponent));
		customComponent.restoreId();

		return 0;
	}

	/** {@inheritDoc} **/
	@Override
	public AbstractModel getTargetModel () {
		// This is null until doOperation has passed validation.
		return customComponent;
	}

}

/*
 * Set-value command for scenario elements that refuses invalid names. The constructor keeps the
 * request's new value, the edited element and, for nodes and transitions, the name before the
 * edit. canExecute first defers to SetValueCommand, then checks string values set on pages,
 * decisions and actions with GefUtilities.validateName. A failed check returns false and shows a
 * warning dialog each time canExecute is called.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioActionImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioDecisionImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioPageImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.SetValueCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.SetRequest;

/**
 * Custom SetValueCommand that validates names edited for scenario nodes.
 */
public class ActivityScenariosSetValueCommand extends SetValueCommand implements ICommand {
	
	/**
	 * New value from the request.
	 */
	public Object value = null;
	/**
	 * Name of the element before editing.
	 */
	public Object oldValue = null;
	/**
	 * Element being edited.
	 */
	public EObject toEdit = null;
	
	/**
	 * Error texts come from the locale.ErrorMessages bundle for the current SXDLocale, looked up
	 * by the keys used in validation.
	 */
	private final ResourceBundle errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
	/**
	 * @param request the set request
	 */
	public ActivityScenariosSetValueCommand(final SetRequest request) {
		super(request);
		this.value = request.getValue();
		// Only nodes and transitions record a previous name; for any other element oldValue stays
		// null.
		if (this.getElementToEdit() instanceof ScenarioNodeImpl) {
			oldValue = ((ScenarioNodeImpl) this.getElementToEdit()).getName();
		}
		else if (this.getElementToEdit() instanceof ScenarioTransitionImpl) {
			oldValue = ((ScenarioTransitionImpl) this.getElementToEdit()).getName();
		}
		this.toEdit = request.getElementToEdit();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canExecute() {
		boolean result= super.canExecute();
		// Name checking runs only when the inherited check already allows execution.
		if (result) {
			// Only pages, decisions and actions are checked; other elements, and any non-String
			// value, pass through with the inherited result.
			if ((this.getElementToEdit() instanceof ScenarioPageImpl ||
					this.getElementToEdit() instanceof ScenarioDecisionImpl ||
					this.getElementToEdit() instanceof ScenarioActionImpl)) {
				//check if the child node edited is valid
				if (this.value instanceof String) {
					String toolTip = validation((String)this.value);
					// An empty message means the name passed every check.
					if (toolTip.equals("")) {
						result= true;
					}
					else {
						result= false;
						// The warning appears on the application's main shell, titled "Warning",
						// with the message chosen in validation.
						MessageDialog2.showWarning(Application.getMainShell(), "Warning", toolTip);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Validates the inserted name.
	 *
	 * @param name Inserted name
	 *
	 * @return Warning message if the name is not valid. Empty string otherwise.
	 */
	private String validation(String name) {
		String errorMessage = "";
		// The name is trimmed before checking, so leading and trailing spaces are not judged.
		NameValidationResult result = GefUtilities.validateName(name.trim());

		switch (result) {
			case EMPTY:
				errorMessage = errorMessages.getString("nullName");
				break;
			case TOO_LONG:
				errorMessage = errorMessages.getString("nameLength");
				break;
			case INVALID_FILENAME:
				errorMessage = errorMessages.getString("invalidFilenameChars");
				break;
			case UNSUPPORTED_XML:
				errorMessage = errorMessages.getString("invalidXMLChars");
				break;
			// Any other result, including a valid name, leaves the message empty.
			default:
				break;
		}
		return errorMessage;
	}
	
}

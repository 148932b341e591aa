/*
 * Opens the edit flow for a selected variable. run builds a RenameVariable operation for the first
 * item and fills its settings with the variable's current name and default value and the EDIT
 * dialog type. It then executes the operation on the application command stack, wrapped in a
 * CompoundCommand, and returns the status the stack reports.
 */
package com.synezo.evc.gui.main.actions.variables;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.dialogs.variables.VariablePropertiesDialogPane;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.variables.RenameVariable;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * Properties a variable action.
 * 
 */
public class ModifyVariableAction extends ItemsAction {

	/**
	 * Constructor.
	 * 
	 * @param items
	 *            the variables list.
	 */
	public ModifyVariableAction(List<ModelElement> items) {
		super(items);
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("ModifyAction.name");
	}

	@Override
	public ActionStatus run() {
		// Only the first item is used, so the list must be non-empty and its first element must be
		// a Variable, or the get or cast throws.
		Variable variable = (Variable) items.get(0);
		EvcBaseOperation operation = new RenameVariable(variable);
		// The current values seed the settings, so the edit starts from what the variable holds
		// now.
		operation.getSettings().put(ParameterKeyType.NAME.name(), variable.getName());
		operation.getSettings().put(ParameterKeyType.DEFAULT_VALUE.name(), variable.getDefaultValue());
		// The EDIT type marks this as editing an existing variable; NewVariableAction passes NEW
		// to the same dialog type.
		operation.getSettings().put(ParameterKeyType.TYPE.name(),
				VariablePropertiesDialogPane.VariablesDialogType.EDIT);
		return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
	}

	@Override
	public MetricActionNames getMetricName() {
		// This action reports no metric name.
		return null;
	}

}

/*
 * Creates a variable in the current project and makes it available afterwards. run builds a
 * CreateVariable operation for the current project, marks it with the NEW dialog type and seeds
 * its name from ComponentNameUtils.uniqueName. It then executes the operation on the command stack
 * inside a CompoundCommand. The operation is kept in a field, so getItem can later return the
 * first source model it produced. getPalette ties the action to the variables palette.
 */
package com.synezo.evc.gui.main.actions.variables;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.Holder;
import com.synezo.evc.gui.main.actions.PaletteSource;
import com.synezo.evc.gui.main.dialogs.variables.VariablePropertiesDialogPane;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.variables.CreateVariable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.ComponentNameUtils;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * Create a new variable action.
 * 
 */
public class NewVariableAction extends Action implements Holder<Variable>,
		PaletteSource {

	/**
	 * Replaced on each run and null before the first run; getItem reads it.
	 */
	private EvcBaseOperation operation;

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("NewVariableAction.name");
	}

	@Override
	public ActionStatus run() {
		operation = new CreateVariable(
				EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
		operation.getSettings().put(ParameterKeyType.TYPE.name(),
				VariablePropertiesDialogPane.VariablesDialogType.NEW);
		// The proposed name is the localized variable label followed by " 1", passed to uniqueName
		// with the current project and the VARIABLE component type.
		operation.getSettings().put(
				ParameterKeyType.NAME.name(),
				ComponentNameUtils.uniqueName(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(),
						Messages.getMessage("GraphawareUIName.variable") + " 1",
						IModelComponent.ModelComponentType.VARIABLE));
		return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
	}

	@Override
	public Variable getItem() {
		if (operation != null) {
			// The double cast does not check element types; each source model is taken to be a
			// Variable.
			List<Variable> list = (List<Variable>) (List) operation.getSourceModels();
			if (list != null && !list.isEmpty()) {
				return list.get(0);
			}
		}
		// Returned before any run, and when the operation has no source models or an empty list of
		// them.
		return null;
	}

	@Override
	public PalettesEnum getPalette() {
		return PalettesEnum.VARIABLES;
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.NEW_VARIABLE;
	}

}

/*
 * Creates a new master canvas through a CreateMasterOperation, run as a compound command on the
 * application command stack. The operation is given the NEW_MASTER dialog type and a proposed name
 * made unique within the project. It is kept in the inherited field, so getCanvas can return the
 * created master afterwards.
 */
package com.synezo.evc.gui.main.actions.canvas;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.canvas.create.CreateMasterOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.ComponentNameUtils;
import com.synezo.utils.status.ActionStatus;

public class NewMasterAction extends CreateCanvasAction {


	@Override
	public ActionStatus run() {
		// A fresh operation replaces the previous one on each run, so getCanvas reflects only the
		// latest run.
		operation = new CreateMasterOperation(Application.instance.getEditorManager()
				.getProject());
		((EvcBaseOperation) operation).getSettings().setParameter(ParameterKeyType.TYPE.name(),
				CanvasPropertiesDialogPane.CanvasDialogType.NEW_MASTER);
		// The proposed name is the localized master label plus " 1", passed to uniqueName along
		// with the MASTER type.
		((EvcBaseOperation) operation).getSettings().setParameter(
				ParameterKeyType.NAME.name(),
				ComponentNameUtils.uniqueName(
						Application.instance.getEditorManager().getProject(),
						Messages.getMessage("GraphawareUIName.master") + " 1", IModelComponent.ModelComponentType.MASTER));

		// Create and execute the compound command
		return Application.instance.getCommandStack().execute(
				new CompoundCommand(operation));
	}


	@Override
	public PalettesEnum getPalette() {
		// Places this action in the masters palette.
		return PalettesEnum.MASTERS;
	}


	@Override
	public String getMenuLabel() {
		return Messages.getMessage("NewMasterAction.name");
	}


	@Override
	public MetricActionNames getMetricName() {
		// Reported under the NEW_MASTER metric.
		return MetricActionNames.NEW_MASTER;
	}
	
}

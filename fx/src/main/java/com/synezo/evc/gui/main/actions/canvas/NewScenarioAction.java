/*
 * Creates a new scenario canvas through a CreateScenarioOperation with the NEW_SCENARIO dialog
 * type, the inherited navigate flag and a unique proposed name. The operation runs as a compound
 * command on the application command stack. When navigation is on and the command succeeds, the
 * zoom is set to 100% afterwards.
 */
package com.synezo.evc.gui.main.actions.canvas;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.actions.ZoomAction;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.canvas.create.CreateScenarioOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.ComponentNameUtils;
import com.synezo.utils.status.ActionStatus;

public class NewScenarioAction extends CanvasScreenAction {


	@Override
	public ActionStatus run() {
		// The operation is stored in the inherited field, so getCreatedCanvas and getCanvas read
		// the new scenario from it.
		this.operation = new CreateScenarioOperation(Application.instance.getEditorManager()
				.getProject());
		((EvcBaseOperation) this.operation).getSettings().setParameter(ParameterKeyType.TYPE.name(),
				CanvasPropertiesDialogPane.CanvasDialogType.NEW_SCENARIO);
		((EvcBaseOperation) this.operation).getSettings().setParameter(ParameterKeyType.NAVIGATE.name(),
				this.navigate);
		// The proposed name is the localized scenario label plus " 1", passed to uniqueName
		// along with the SCENARIO type.
		((EvcBaseOperation) this.operation).getSettings().setParameter(
				ParameterKeyType.NAME.name(),
				ComponentNameUtils.uniqueName(
						Application.instance.getEditorManager().getProject(),
						Messages.getMessage("GraphawareUIName.scenario") + " 1", IModelComponent.ModelComponentType.SCENARIO));

		// Create and execute the compound command
		ActionStatus status = Application.instance.getCommandStack().execute(
				new CompoundCommand(this.operation));
		
		// When navigate property is set and the execution is successful, set the zoom to 100%.
		if ((this.navigate) && (status.isOK())) {
			
			// Navigate to 100% zoom
			new ZoomAction(1.0, false).executeNow();
		}
		
		// The returned status is the command's own; the zoom step never changes it.
		return status;
	}
	
	
	@Override
	public PalettesEnum getPalette() {
		// Places this action in the scenarios palette instead of the screens palette inherited
		// from CanvasScreenAction.
		return PalettesEnum.SCENARIOS;
	}
	
	
	@Override
	public MetricActionNames getMetricName() {
		// Reported under the NEW_SCENARIO metric.
		return MetricActionNames.NEW_SCENARIO;
	}
	
}

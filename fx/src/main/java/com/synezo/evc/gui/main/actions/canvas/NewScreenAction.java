/*
 * Creates a new screen through the operation returned by the overridable createOperation hook,
 * executed as a compound command. Before running, the operation gets the NEW_SCREEN dialog type,
 * the navigate flag and a unique proposed name. Subclasses can supply another operation, or return
 * null to cancel before any parameter is set.
 */
package com.synezo.evc.gui.main.actions.canvas;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.canvas.create.CreateScreenOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.ComponentNameUtils;
import com.synezo.utils.status.ActionStatus;

public class NewScreenAction extends CanvasScreenAction {

	/** Whether the screen is made by a paste; subclasses that create it directly clear it. */
	protected boolean pasteMode;

	@Override
	public ActionStatus run() {
		this.operation = createOperation();
		// A null operation ends the run with CANCEL and leaves the field null, so getCreatedCanvas
		// cannot be called after such a run.
		if (this.operation == null) {
			return ActionStatus.CANCEL;
		}
		((EvcBaseOperation) this.operation).getSettings().setParameter(ParameterKeyType.TYPE.name(),
				CanvasPropertiesDialogPane.CanvasDialogType.NEW_SCREEN);
		((EvcBaseOperation) this.operation).getSettings().setParameter(ParameterKeyType.NAVIGATE.name(),
				this.navigate);

		// The proposed name is the localized screen label plus " 1", passed to uniqueName along
		// with the SCREEN type.
		((EvcBaseOperation) this.operation).getSettings().setParameter(
				ParameterKeyType.NAME.name(),
				ComponentNameUtils.uniqueName(
						Application.instance.getEditorManager().getProject(),
						Messages.getMessage("GraphawareUIName.screen") + " 1", IModelComponent.ModelComponentType.SCREEN));
		
		// Create and execute the compound command
		return Application.instance.getCommandStack().execute(
				new CompoundCommand(this.operation));
	}

	/**
	 * The default hook builds a CreateScreenOperation for the current project. run casts the
	 * result to EvcBaseOperation, so an override must return that type or null.
	 */
	protected Operation createOperation() {
		return new CreateScreenOperation(Application.instance.getEditorManager()
				.getProject());
	}
	
	
	@Override
	public String getMenuLabel() {
		return Messages.getMessage("NewScreenAction.name");
	}
	
	
	@Override
	public AbstractCanvas getCreatedCanvas() {
		// Reads the first source model of the stored operation, which holds a value only after a
		// successful run.
		return (AbstractCanvas) ((EvcBaseOperation) this.operation).getSourceModels().get(0);
	}
	
	
	@Override
	public MetricActionNames getMetricName() {
		// Reported under the NEW_SCREEN metric.
		return MetricActionNames.NEW_SCREEN;
	}

}

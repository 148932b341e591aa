/*
 * Edits a scenario canvas. run wraps a ScenarioModifyOperation for the canvas passed to the
 * constructor in a CompoundCommand, tags it with the EDIT_SCENARIO dialog type and returns the
 * command stack's status.
 */
package com.synezo.evc.gui.main.actions.scenarios;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.actions.canvas.CanvasAction;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.canvas.modify.ScenarioModifyOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Modifies the given canvas through ScenarioModifyOperation, the scenario variant of ModifyCanvasOperation.
 */
public class EditScenarioCanvasAction extends CanvasAction {

  public EditScenarioCanvasAction(AbstractCanvas canvas) {
    this.canvas = canvas;
  }


  @Override
  public ActionStatus run() {
    // The operation goes into the inherited field before its settings are filled, and each run
    // replaces it with a new one.
    operation = new ScenarioModifyOperation(canvas);
    ((EvcBaseOperation) operation).getSettings().put(ParameterKeyType.TYPE.name(), CanvasPropertiesDialogPane.CanvasDialogType.EDIT_SCENARIO);
    return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
  }

  @Override
  public String getMenuLabel() {
    return Messages.getMessage("ModifyAction.name");
  }

  @Override
  public MetricActionNames getMetricName() {
    return null;
  }
}

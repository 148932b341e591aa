/*
 * Places an existing canvas onto the scenario shown in the active viewer as a new device. run
 * checks the viewer, builds a CreateCanvasDeviceOperation from the project, that scenario and the
 * constructor's canvas, adds the current viewport bounds and executes it on the command stack.
 * getMetricParams reports a fixed description of this insertion.
 */
package com.synezo.evc.gui.main.actions.scenarios;

import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.PositionCalculator;
import com.synezo.evc.gui.main.actions.canvas.CanvasAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.scenarios.create.CreateCanvasDeviceOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.HashMap;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class InsertScenarioScreenAction  extends CanvasAction {

  public InsertScenarioScreenAction(AbstractCanvas canvas) {
    this.canvas = canvas;
  }

  @Override
  public ActionStatus run() {
    IViewer viewer = Application.instance.getEditorManager().getViewer();
    if (viewer == null) return ActionStatus.CANCELLED;
    CanvasModel cadapter = viewer.getAdapter(CanvasModel.class);
    // Only a Scenario model is accepted. Any other canvas cancels the action without changes.
    if (cadapter == null || cadapter.getCanvas() == null || !(cadapter.getCanvas() instanceof Scenario))
      return ActionStatus.CANCELLED;
    // The scenario taken from the viewer is the container, and the canvas given to the constructor
    // is the one placed in it; the viewport bounds come from a new PositionCalculator at run time.
    CreateCanvasDeviceOperation op = new CreateCanvasDeviceOperation(Application.instance.getEditorManager().getProject(), (Scenario) cadapter.getCanvas(), canvas);
    op.getSettings().put(ParameterKeyType.VIEWER_BOUNDS.name(), new PositionCalculator().getViewportBounds());
    return Application.instance.getCommandStack().execute(new CompoundCommand(op));
  }

  @Override
  public String getMenuLabel() {
    return Messages.getMessage("InsertScenarioScreenAction.name");
  }

  @Override
  public MetricActionNames getMetricName() {
    return MetricActionNames.ADD_NEW_ITEM_TO_CONTAINER;
  }

  @Override
  public HashMap<String, Object> getMetricParams() {
    // The values are the same on every call: the model is a scenario screen, existing is true
    // since the canvas passed in already exists, and where is context.
    HashMap<String, Object> params = new HashMap<>();
    params.put("model", IModelComponent.ModelComponentType.SCENARIOSCREEN);
    params.put("existing", true);
    params.put("where", "context");
    return params;
  }
}

/*
 * Creates a new screen connected into the scenario shown in the active viewer. run checks the
 * viewer and scenario, builds a CreateConnectedDeviceOperation with the viewport bounds and the
 * NEW_SCREEN dialog type, and runs it through the command stack. The operation is kept in a field
 * that getMetricParams reads afterwards.
 */
package com.synezo.evc.gui.main.actions.scenarios;

import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.PositionCalculator;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.scenarios.create.CreateConnectedDeviceOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.HashMap;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class NewScenarioScreenAction extends Action {

  /**
   * Null until run gets past its viewer and scenario checks; after that it holds the last
   * operation created.
   */
  private CreateConnectedDeviceOperation operation;

  @Override
  public ActionStatus run() {
    IViewer viewer = Application.instance.getEditorManager().getViewer();
    if (viewer == null) return ActionStatus.CANCELLED;
    CanvasModel cadapter = viewer.getAdapter(CanvasModel.class);
    // Cancels when there is no CanvasModel, no canvas, or a canvas that is not a Scenario.
    if (cadapter == null || cadapter.getCanvas() == null || !(cadapter.getCanvas() instanceof Scenario))
      return ActionStatus.CANCELLED;
    operation = new CreateConnectedDeviceOperation(Application.instance.getEditorManager().getProject(), (Scenario) cadapter.getCanvas());
    operation.getSettings().put(ParameterKeyType.VIEWER_BOUNDS.name(), new PositionCalculator().getViewportBounds());
    // the new screen's dialog, as the menu's NEW_SCREEN_FROM_SCENARIO opens it
    operation.getSettings().put(ParameterKeyType.TYPE.name(), CanvasPropertiesDialogPane.CanvasDialogType.NEW_SCREEN);
    return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
  }

  @Override
  public HashMap<String, Object> getMetricParams() {
    HashMap<String, Object> params = new HashMap<>();
    // existing is reported only after run has built an operation, so metrics for a cancelled or
    // not yet run action carry only where, which is always toolbar.
    if (operation != null) params.put("existing", false);
    params.put("where", "toolbar");
    return params;
  }

  @Override
  public MetricActionNames getMetricName() {
    return MetricActionNames.NEW_SCENARIOSCREEN;
  }

  @Override
  public String getMenuLabel() {
    return Messages.getMessage("NewScenarioScreenAction.name");
  }

}

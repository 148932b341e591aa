/*
 * Adds a note or text item at a given position to the scenario in the active viewer. The
 * constructor's position and isNote flag go into the CreateScenarioNoteOperation settings under
 * POSITION and IS_NOTE. The same flag also picks between the note and text menu labels.
 */
package com.synezo.evc.gui.main.actions.scenarios;

import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.scenarios.create.CreateScenarioNoteOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class NewScenarioItemAction extends Action {

  private Position position;
  private boolean isNote;

  public NewScenarioItemAction(Position position, boolean isNote) {
    this.position = position;
    this.isNote = isNote;
  }

  @Override
  public MetricActionNames getMetricName() {
    return null;
  }

  @Override
  public ActionStatus run() {
    IViewer viewer = Application.instance.getEditorManager().getViewer();
    // With no active viewer, CANCELLED comes back before any operation is built.
    if (viewer == null) return ActionStatus.CANCELLED;
    CanvasModel cadapter = viewer.getAdapter(CanvasModel.class);
    // Cancels unless the active viewer shows a Scenario.
    if (cadapter == null || cadapter.getCanvas() == null || !(cadapter.getCanvas() instanceof Scenario))
      return ActionStatus.CANCELLED;
    CreateScenarioNoteOperation op = new CreateScenarioNoteOperation(Application.instance.getEditorManager().getProject(), (Scenario) cadapter.getCanvas());
    op.getSettings().put(ParameterKeyType.POSITION.name(), position);
    op.getSettings().put(ParameterKeyType.IS_NOTE.name(), isNote);
    // The operation runs inside a CompoundCommand on the command stack, and the stack's status is
    // returned.
    return Application.instance.getCommandStack().execute(new CompoundCommand(op));
  }

  @Override
  public String getMenuLabel() {
    if (isNote) return Messages.getMessage("EditMenu.NewScenarioNote");
    else return Messages.getMessage("EditMenu.NewScenarioText");
  }

}

/*
 * Chooses the operation by event case kind: SetEventCaseTargetOperation for drop cases and
 * SetCaseSelectedValueOperation for all other kinds. It passes the caller's forceNew flag to
 * whichever operation it builds, then runs it as one CompoundCommand on the application command
 * stack.
 */
package com.synezo.evc.gui.main.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.DropCase;
import com.synezo.evc.operations.events.EventOperation;
import com.synezo.evc.operations.gui.events.SetCaseSelectedValueOperation;
import com.synezo.evc.operations.gui.events.SetEventCaseTargetOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class EventCaseFlagAction extends Action {

  private final EventCase eventCase;
  private final ModelElement model;
  /**
   * Passed unchanged as the third argument of whichever operation run builds.
   */
  private final boolean forceNew;

  public EventCaseFlagAction(ModelElement model, EventCase eventCase, ModelElement siteElemet, boolean forceNew) {
    this.model = model;
    this.eventCase = eventCase;
    this.forceNew = forceNew;
  }

  @Override
  public ActionStatus run() {
    // A drop case holds a target element, a condition case a selected rule; with the flag set the
    // value is cleared.
    EventOperation operation = eventCase instanceof DropCase
        ? new SetEventCaseTargetOperation(model, eventCase, forceNew)
        : new SetCaseSelectedValueOperation(model, eventCase, forceNew);
    // The status from the command stack's execute is returned to the caller as is.
    return Application.instance.getCommandStack().execute(new CompoundCommand(operation));

  }

  @Override
  public MetricActionNames getMetricName() {
    return null;
  }

}

/*
 * Offers an action that works only on a condition event case that already has a selected value. It
 * then runs SetCaseSelectedValueOperation with its flag fixed to true. The operation is wrapped in
 * a CompoundCommand and executed on the application command stack, and the stack's status is
 * returned.
 */
package com.synezo.evc.gui.main.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.events.ConditionEventCase;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.gui.events.SetCaseSelectedValueOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class EventCaseAction extends Action {

  private final EventCase eventCase;
  private final ModelElement model;

  public EventCaseAction(ModelElement model, EventCase eventCase) {
    this.model = model;
    this.eventCase = eventCase;
  }

  /**
   * The action is available only when the case is a ConditionEventCase with a non-null selected
   * value; any other case kind, or a null case (instanceof is false), gives false.
   */
  @Override
  public boolean isAvailable() {
    if(eventCase instanceof ConditionEventCase) {
      if(((ConditionEventCase)eventCase).getSelectedValue() != null) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ActionStatus run() {
    // The third argument is always true here, whereas EventCaseFlagAction passes its caller's
    // forceNew.
    SetCaseSelectedValueOperation operation = new SetCaseSelectedValueOperation(model, eventCase, true);
    return Application.instance.getCommandStack().execute(new CompoundCommand(operation));

  }

  @Override
  public MetricActionNames getMetricName() {
    return null;
  }

}

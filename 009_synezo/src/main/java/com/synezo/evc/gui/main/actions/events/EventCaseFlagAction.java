package com.synezo.evc.gui.main.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.gui.events.EventCaseOperation;
import com.synezo.siteXmlDef.ui.model.ModelItem;
import com.synezo.siteXmlDef.ui.model.SiteElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Same as EventCaseAction except that the caller picks the flag handed to EventCaseOperation, and
 * no availability rule is overridden.
 */
public class EventCaseFlagAction extends Action {

  private final EventCase eventCase;
  private final ModelItem model;
  private final boolean forceNew;

  public EventCaseFlagAction(ModelItem model, EventCase eventCase, SiteElement siteElemet, boolean forceNew) {
    this.model = model;
    this.eventCase = eventCase;
    this.forceNew = forceNew;
  }

  @Override
  public ActionStatus run() {
    EventCaseOperation operation = new EventCaseOperation(model, eventCase, forceNew);
    return Application.instance.getCommandManager().executeCommand(new CompoundCommand(operation));

  }

  @Override
  public MetricActionNames getMetricName() {
    return null;
  }

}

/*
 * Collects the event context the caller has into fields through overloaded constructors and two
 * setters. On each run it copies them into an OperationParameters map for a new
 * EventActionOperation, then executes that operation on the application command stack. eventType
 * and tipsEnabled must be set before run to reach the operation.
 */
package com.synezo.evc.gui.main.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.events.EventActionOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ResourceBundle;

import locale.LocaleManager;

/**
 * Gathers whatever event context the caller has (event, type, case, block, action) and hands it to
 * EventActionOperation as named parameters; null fields are still put into the map.
 */
public class EventParameterAction extends Action {

  private ModelElement target;
  private EventTypeCases eventModel;
  private EventCase eventCase;
  private EventBlock block;
  private EventAction action;
  private EventAction selectedAction;
  private EventType eventType;
  /**
   * Replaced by a new EventActionOperation on every run, so it only holds the operation from the
   * latest call.
   */
  private EventActionOperation operation;
  private boolean tipsEnabled = false;

  public EventParameterAction(ModelElement target, EventTypeCases eventModel) {
    super();
    this.target = target;
    this.eventModel = eventModel;
    this.eventCase = null;
    this.block = null;
    this.action = null;
    this.selectedAction = null;
  }

  public EventParameterAction(ModelElement target, EventTypeCases eventModel, EventType eventType) {
    super();
    this.target = target;
    this.eventModel = eventModel;
    this.eventCase = null;
    this.block = null;
    this.action = null;
    this.selectedAction = null;
    this.eventType = eventType;
  }

  /**
   * Only this constructor derives eventType from the model, and only when the model is non-null.
   * The four- and five-argument constructors leave eventType null unless setEventType is called
   * before run.
   */
  public EventParameterAction(ModelElement target, EventTypeCases eventModel, EventCase eventCase) {
    this(target, eventModel);
    if (eventModel != null) {
      this.eventType = eventModel.getEventType();
    }
    this.eventCase = eventCase;
  }

  public EventParameterAction(ModelElement target, EventTypeCases eventModel, EventCase eventCase, EventBlock block) {
    this(target, eventModel);
    this.eventCase = eventCase;
    this.block = block;
  }

  public EventParameterAction(ModelElement target, EventTypeCases eventModel, EventCase eventCase, EventBlock block, EventAction action) {
    this(target, eventModel);
    this.eventCase = eventCase;
    this.block = block;
    this.action = action;
  }

  /**
   * Has the same parameter types as the five-argument constructor, but the EventAction comes
   * second rather than last. Position alone picks the overload, and this one fills selectedAction
   * while action stays null.
   */
  public EventParameterAction(ModelElement target, EventAction selectedAction, EventTypeCases eventModel, EventCase eventCase, EventBlock block) {
    this(target, eventModel);
    this.eventCase = eventCase;
    this.block = block;
    this.selectedAction = selectedAction;
  }

  public void setTipsEnabled(boolean enabled) {
    this.tipsEnabled = enabled;
  }

  @Override
  public ActionStatus run() {
    // A fresh operation per run means repeated runs never share parameter state.
    operation = new EventActionOperation(target);

    OperationParameters parameters = new OperationParameters();
    parameters.put(ParameterKeyType.EVENT.name(), eventModel);
    parameters.put(ParameterKeyType.EVENT_TYPE.name(), eventType);
    parameters.put(ParameterKeyType.CASE.name(), eventCase);
    parameters.put(ParameterKeyType.BLOCK.name(), block);
    // Unlike the other keys, ACTION_TYPE is absent from the map, not mapped to null, when there is
    // no action, because its value is read from the action.
    if (action != null) {
      parameters.put(ParameterKeyType.ACTION_TYPE.name(), action.getType());
    }
    parameters.put(ParameterKeyType.ACTION.name(), action);
    parameters.put(ParameterKeyType.SELECTED_ACTION.name(), selectedAction);
    parameters.put(ParameterKeyType.TIPS.name(), tipsEnabled);
    // The map is merged into the operation before execution, so the operation sees these values
    // when the command stack runs it.
    operation.mergeSettings(parameters);

    return Application.instance.getCommandStack().execute(new CompoundCommand(operation));

  }

  /**
   * Loads the locale.Operations bundle for the current LocaleManager locale on each call.
   * ResourceBundle.getString throws MissingResourceException for an unknown key.
   */
  public static String getLocalizedString(String key) {
    ResourceBundle rb = ResourceBundle.getBundle("locale.Operations", LocaleManager.getLocale());
    return rb.getString(key);
  }

  public void setEventType(EventType type) {
    this.eventType = type;
  }

  public boolean isAvailable2() {
    return true;
  }

  @Override
  public MetricActionNames getMetricName() {
    return null;
  }

}

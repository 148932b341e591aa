/*
 * Pastes copied event actions into an event block as an undoable action. The constructor casts
 * each given item to EventAction, and run() passes the actions, with the container and target
 * event, to an ActionSequenceCommand executed in a CompoundCommand on the application's command
 * stack.
 */
package com.synezo.evc.gui.main.editor.ui.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.operations.gui.events.ActionSequenceCommand;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class PasteEventActionsAction extends Action {

    //---------------------- FIELDS ----------------------//

    public final static String ID = "com.synezo.evc.igu.actions.events.PasteEventActionsActionEvents";
    private ModelElement model;
    private List<EventAction> eventActions = new ArrayList<>();
    private EventBlock container;
    /**
     * The event action the pasted actions are placed relative to; it is passed to
     * ActionSequenceCommand as given.
     */
    private EventAction targetEvent;

    //---------------------- CONSTRUCTOR ----------------------//

    public PasteEventActionsAction(ModelElement model, EventBlock container, List<Object> eventActions, EventAction targetEvent) {
        this.container = container;
        this.model = model;
        this.targetEvent = targetEvent;
        // Each item must be an EventAction, or the cast throws ClassCastException while the action
        // is being built.
        for (Object eventAction : eventActions) {
            this.eventActions.add((EventAction) eventAction);
        }
    }

    //---------------------- MAIN Operations ----------------------//

    @Override
    public ActionStatus run() {
        // With nothing to paste, run() reports CANCEL without touching the command stack, while
        // isAvailable() still returns true.
        if (eventActions.isEmpty()) {
            return ActionStatus.CANCEL;
        }
        ActionSequenceCommand operation = new ActionSequenceCommand(model, container, eventActions, targetEvent);
        ActionStatus status = Application.instance.getCommandStack().execute(new CompoundCommand(operation));
        this.model = null;
        return status;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}

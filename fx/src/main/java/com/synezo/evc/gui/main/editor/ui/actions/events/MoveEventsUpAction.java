/*
 * Moves a selection of event actions one step up within their parent event as an undoable action
 * via a MoveEventsUpCommand run in a CompoundCommand on the command stack. isAvailable() compares
 * the selection with the top of the first selected action's parent list.
 */
package com.synezo.evc.gui.main.editor.ui.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.operations.gui.events.MoveEventsUpCommand;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class MoveEventsUpAction extends Action {
    private ModelElement model;
    private List<EventAction> eventActions;

    public MoveEventsUpAction(ModelElement model, List<EventAction> eventActions) {
        this.model = model;
        this.eventActions = eventActions;
    }

    @Override
    public ActionStatus run() {
        MoveEventsUpCommand operation = new MoveEventsUpCommand(model, eventActions);
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public boolean isAvailable() {
        if (eventActions == null || eventActions.size() == 0) {
            return false;
        }
        // A selection that includes a navigation event is never offered this move.
        if (eventActions.stream().anyMatch(eventAction -> eventAction instanceof NavigationEvent)) {
            return false;
        }
        // The window is the first selection-sized slots: with two actions selected it holds
        // indices 0 and 1, and if both selected actions are there they are already at the top, so
        // the move is disabled.
        List<EventAction> sublist = eventActions.get(0).getParentEvent().getActions().subList(0, eventActions.size());
        return !sublist.containsAll(eventActions);
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}

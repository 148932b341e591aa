/*
 * Sends a selection of event actions to the end of their parent event as an undoable action
 * through a MoveEventsToBottomCommand executed in a CompoundCommand on the command stack.
 * isAvailable() uses the first selected action's parent and refuses when the selection already
 * sits at the bottom.
 */
package com.synezo.evc.gui.main.editor.ui.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.operations.gui.events.MoveEventsToBottomCommand;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class MoveEventsToBottomAction extends Action {
    private ModelElement model;
    private List<EventAction> eventActions;

    public MoveEventsToBottomAction(ModelElement model, List<EventAction> eventActions) {
        this.model = model;
        this.eventActions = eventActions;
    }

    @Override
    public ActionStatus run() {
        MoveEventsToBottomCommand operation = new MoveEventsToBottomCommand(model, eventActions);
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public boolean isAvailable() {
        if (eventActions == null || eventActions.size() == 0) {
            return false;
        }
        // A selection containing a navigation event is never offered the move.
        if (eventActions.stream().anyMatch(eventAction -> eventAction instanceof NavigationEvent)) {
            return false;
        }
        int position = eventActions.get(0).getParentEvent().getActions().size();
        int HideOffset = eventActions.get(0).getParentEvent().getActions().lastElement() instanceof NavigationEvent ? 1 : 0;
        // The last slots, as many as are selected, are compared with the selection, skipping a
        // trailing navigation event. For example, with four actions, none of them navigation
        // events, and three selected, the window holds indices 1 to 3, and the move is offered
        // unless all three selected actions lie there.
        List<EventAction> sublist = eventActions.get(0).getParentEvent().getActions().subList(position - eventActions.size() - HideOffset, position - HideOffset);//an NavigationEvent can only be last
        return !sublist.containsAll(eventActions);
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}

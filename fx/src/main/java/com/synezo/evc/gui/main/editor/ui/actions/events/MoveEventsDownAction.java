/*
 * Moves a selection of event actions one step down within their parent event as an undoable
 * action, executing a MoveEventsDownCommand in a CompoundCommand on the command stack.
 * isAvailable() takes the parent from the first selected action and disables the move when the
 * selection already fills the bottom slots.
 */
package com.synezo.evc.gui.main.editor.ui.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.operations.gui.events.MoveEventsDownCommand;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class MoveEventsDownAction extends Action {
    private ModelElement model;
    private List<EventAction> eventActions;

    public MoveEventsDownAction(ModelElement model, List<EventAction> eventActions) {
        this.model = model;
        this.eventActions = eventActions;
    }

    @Override
    public ActionStatus run() {
        MoveEventsDownCommand operation = new MoveEventsDownCommand(model, eventActions);
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public boolean isAvailable() {
        if (eventActions == null || eventActions.size() == 0) {
            return false;
        }
        // A selection that contains a navigation event is never offered this move.
        if (eventActions.stream().anyMatch(eventAction -> eventAction instanceof NavigationEvent)) {
            return false;
        }
        int position = eventActions.get(0).getParentEvent().getActions().size();
        int HideOffset = eventActions.get(0).getParentEvent().getActions().lastElement() instanceof NavigationEvent ? 1 : 0;
        // The window covers the last selection-sized slots, shifted up by one when a navigation
        // event ends the list. For example, with five actions, the last a navigation event, and
        // two selected, position is 5, the offset is 1 and the window holds indices 2 to 3.
        List<EventAction> sublist = eventActions.get(0).getParentEvent().getActions().subList(position - eventActions.size() - HideOffset, position - HideOffset);//an NavigationEvent can only be last
        return !sublist.containsAll(eventActions);
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}

package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.events.EventAction;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class MoveEventsUpCommand extends EventReorderCommand {

    public MoveEventsUpCommand(ModelElement elem, List<EventAction> list) {
        super(elem, list);
    }

    /**
     * Each selected action moves one slot earlier, starting from the earliest one. An action that is
     * already first stays where it is.
     */
    @Override
    protected List<EventAction> reorder(List<EventAction> incomingOrder) {
        int insertIndex = 0;
        List<EventAction> ordered = new ArrayList<>(selectedEvents);
        ordered.sort((a, b) -> incomingOrder.indexOf(a) - incomingOrder.indexOf(b));
        int limit = -1;
        for (EventAction event : ordered) {
            int originalIndex = incomingOrder.indexOf(event);
            if (originalIndex > limit + 1) {
                incomingOrder.remove(event);
                incomingOrder.add((originalIndex - 1), event);
            } else {
                limit = originalIndex;
            }
        }
        return incomingOrder;
    }

}

package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.events.EventAction;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class MoveEventsUpCommand extends EventReorderCommand {

    public MoveEventsUpCommand(ModelElement elem, List<EventAction> list) {
        super(elem, list);
    }

    /**
     * Each selected action moves one slot earlier, in selection order. An action that is already
     * first stays where it is.
     */
    @Override
    protected List<EventAction> reorder(List<EventAction> incomingOrder) {
        int insertIndex = 0;
        for (EventAction event : selectedEvents) {
            int originalIndex = incomingOrder.indexOf(event);
            if (originalIndex >= 1) {
                incomingOrder.remove(event);
                incomingOrder.add((originalIndex - 1), event);
            }
        }
        return incomingOrder;
    }

}

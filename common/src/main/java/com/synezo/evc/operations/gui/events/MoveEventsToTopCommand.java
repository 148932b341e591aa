/*
 * Reorder strategy for the base reorder command that places the selected actions at the top of the
 * block, in selection order.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.events.EventAction;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class MoveEventsToTopCommand extends EventReorderCommand {

    public MoveEventsToTopCommand(ModelElement elem, List<EventAction> list) {
        super(elem, list);
    }

    @Override
    protected List<EventAction> reorder(List<EventAction> incomingOrder) {
        int index = 0;
        for (EventAction event : selectedEvents) {
            incomingOrder.remove(event);
            // The index grows by one per action, keeping selection order. With [A,B,C,D] and C, A
            // selected the result is [C,A,B,D].
            incomingOrder.add(index++, event);
        }
        return incomingOrder;
    }

}

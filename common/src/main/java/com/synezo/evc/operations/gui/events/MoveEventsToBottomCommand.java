/*
 * Reorder strategy for the base reorder command that sends the selected actions to the bottom of
 * the block, in selection order.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.events.EventAction;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class MoveEventsToBottomCommand extends EventReorderCommand {

    public MoveEventsToBottomCommand(ModelElement elem, List<EventAction> list) {
        super(elem, list);
    }

    @Override
    protected List<EventAction> reorder(List<EventAction> incomingOrder) {
        // Fixed at the original last index: after each removal the list is one shorter, so add at
        // this index appends. With [A,B,C,D] and B, A selected the result is [C,D,B,A].
        int index = incomingOrder.size() - 1;
        for (EventAction event : selectedEvents) {
            incomingOrder.remove(event);
            incomingOrder.add(index, event);
        }
        return incomingOrder;
    }

}

/*
 * Reorder strategy for the base reorder command that shifts each selected action one slot later;
 * snapshots, timing reset and undo come from the base class.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.events.EventAction;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class MoveEventsDownCommand extends EventReorderCommand {

    public MoveEventsDownCommand(ModelElement elem, List<EventAction> list) {
        super(elem, list);
    }

    /**
     * Each selected action moves one slot later, starting from the lowest one. The last action stays
     * where it is.
     */
    @Override
    protected List<EventAction> reorder(List<EventAction> incomingOrder) {
        int insertIndex = 0;
        List<EventAction> ordered = new ArrayList<>();
        for (EventAction event : selectedEvents) {
            ordered.add(event);
        }
        // Processes the latest action first, so moving one never changes the index of a selected
        // action still waiting.
        ordered.sort((a, b) -> incomingOrder.indexOf(b) - incomingOrder.indexOf(a));
        int limit = incomingOrder.size();
        for (EventAction event : ordered) {
            int originalIndex = incomingOrder.indexOf(event);
            // Example: [A,B,C,D] with C and D selected: D is last, so limit becomes 3; C at 2 is
            // not below 2, so it stays too. With B and D selected, B moves on and gives [A,C,B,D].
            if (originalIndex < limit - 1) {
                incomingOrder.remove(event);
                incomingOrder.add((originalIndex + 1), event);
            } else {
                limit = originalIndex;
            }
        }
        return incomingOrder;
    }

}

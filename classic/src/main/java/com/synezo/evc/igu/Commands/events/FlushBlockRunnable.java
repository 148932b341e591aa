/*
 * Looks up the commands recorded for one block in the owner's block-commands map, then refreshes
 * them and clears the list; EventThread.flushBlock posts it after a block has run.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.events.EventCaseBlock;

import java.util.List;

final class FlushBlockRunnable implements Runnable {

    final EventThread owner;
    private final EventCaseBlock block;

    FlushBlockRunnable(EventThread eventthread, EventCaseBlock eventcaseblock) {
        owner = eventthread;
        block = eventcaseblock;
    }

    public void run() {
        try {
            List actions = (List) SimulateEventCommand.getBlockCommands(EventThread.getOwner(owner)).get(block);
            // A block with no entry is left alone; a failing refresh ends the run silently without
            // clearing.
            if (actions != null) {
                for (Object obj : actions) {
                    ((EventActionCommand) obj).refresh();
                }
                actions.clear();
            }
        } catch (Exception e) {
        }
    }
}

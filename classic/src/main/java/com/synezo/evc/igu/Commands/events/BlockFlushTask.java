/*
 * Refreshes the views of every command recorded for one finished case block, then empties that
 * record. EventCaseRunner.flushBlock posts it to the SWT UI thread with asyncExec once all of the
 * block's actions have run.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.events.EventCaseBlock;

import java.util.Iterator;
import java.util.List;

class BlockFlushTask implements Runnable {
    final EventCaseRunner owner;
    private final EventCaseBlock block;
  
    BlockFlushTask(EventCaseRunner owner, EventCaseBlock block) {
        this.owner = owner;
        this.block = block;
    }
    
    @Override
    public void run() {
    	try {
            List commands = 
            	(List) SimulateEventCommand.getBlockCommands(EventCaseRunner.getHost(owner)).get(block);
            // The host's map has no entry for a block that never started, so nothing is refreshed
            // then.
            if (commands != null) {
                for (Iterator iter = commands.iterator();
                	iter.hasNext(); )
                {
                    EventCommand command = (EventCommand) iter.next();
                    try {
                        command.refreshView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                commands.clear();
            }
    	} catch (Exception e) {
            e.printStackTrace();
        } 
    }
}

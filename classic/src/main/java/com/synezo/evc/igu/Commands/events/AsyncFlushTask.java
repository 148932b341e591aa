package com.synezo.evc.igu.Commands.events;

import java.util.Iterator;
import java.util.List;

/**
 * Piece of task for later UI update.
 *
 */
class AsyncFlushTask implements Runnable {
    final EventCaseRunner owner;
    private final List actions;
        
    /**
     * Constructor.
     * @param owner The caller.
     * @param actions The list of actions to tick off.
     */
    AsyncFlushTask(EventCaseRunner owner, List actions) {
        this.owner = owner;
        this.actions = actions;
    }
    
    @Override
    public void run() {
    	try {
    		// Refreshes every command queued so far. The list is then emptied, so the same
    		// commands are not refreshed again by a later flush.
    		Iterator iter = actions.iterator();
    		while (iter.hasNext()) {
    			EventCommand command = (EventCommand)iter.next();
    			try {
    				command.refreshView();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    		actions.clear();
    	} catch (Exception e) {
            e.printStackTrace();
        }
    }
}

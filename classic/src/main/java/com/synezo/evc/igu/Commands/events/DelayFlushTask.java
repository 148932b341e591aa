/*
 * Refreshes each command collected so far in the running block and empties the list.
 * EventCaseRunner posts it asynchronously to the UI thread just before sleeping for a delay
 * action, so earlier changes show during the pause.
 */
package com.synezo.evc.igu.Commands.events;

import java.util.Iterator;
import java.util.List;

class DelayFlushTask implements Runnable {
    final EventCaseRunner owner;
    private final List actions;
  
    DelayFlushTask(EventCaseRunner owner, List actions) {
        this.owner = owner;
        this.actions = actions;
    }
    
    @Override
    public void run() {
    	try {
    		for(Iterator iter = actions.iterator(); iter.hasNext(); ) {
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

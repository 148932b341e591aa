/*
 * Refreshes every command in a block's pending list and clears it; SyncActionTask runs it before
 * executing a navigation command. A failing refresh is printed, and the rest still run.
 */
package com.synezo.evc.igu.Commands.events;

import java.util.Iterator;
import java.util.List;

class SyncFlushTask implements Runnable {
    final SyncActionTask owner;
    private final List actions;
  
    SyncFlushTask(SyncActionTask owner, List actions) {
        this.owner = owner;
        this.actions = actions;
    }
    
    @Override
    public void run() {
    	try {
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

/*
 * Executes one action's command on the UI thread for EventCaseRunner, which waits on it through
 * syncExec. It then records the command in the host's command list and in the block's pending
 * list.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.events.EventAction;
import com.synezo.prototyper.api.ui.event.EventType;

import java.util.List;

import org.eclipse.swt.widgets.Display;

class SyncActionTask implements Runnable {
    final EventCaseRunner owner;
    private final EventAction action;
    private final EventCommand command;
    private final List pending;
    private boolean handled;
  
    SyncActionTask(EventCaseRunner owner, EventAction action, 
        EventCommand command, List list)
    {
        this.owner = owner;
        this.action = action;
        this.command = command;
        this.pending = list;
        this.handled = false;
    }
    
    @Override
    public void run() {
    	try {
    		// A mouse-over action whose host reports a changed target is not executed, and the
    		// runner is told to stop.
    		if (action.getEvent() != null && action.getEvent().getType().equals(EventType.ON_MOUSE_OVER) 
    				&& EventCaseRunner.getHost(owner).checkTargetChanged()) {
    			
    			handled = true;
    			owner.stopRequested = true;
    		}
    		
    		if (!handled) {
    			if (command instanceof NavigationCommand) {
                    try {                
                        // Before navigation, pending commands are refreshed and cleared. Called
                        // from the UI thread, SWT's syncExec runs the flush immediately.
                        Display.getDefault().syncExec(
                            new SyncFlushTask(this, this.pending));
                    } catch (Exception e) {
                        // do nothing.
                    } 
    			}
                command.execute();
                SimulateEventCommand.getCommands(EventCaseRunner.getHost(owner)).add(command);
                this.pending.add(command);
    		}
    	} catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.events.EventAction;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.gef.commands.Command;

/**
 * Comando abstracto para ejecutar eventos.
 */
public abstract class EventCommand extends Command {
	
	/**
	 * Null when the command is created without a runner, as in OnPageLoadCommand. In that case the
	 * waiting methods do nothing.
	 */
	protected EventCaseRunner runner;
	protected boolean active = true;
	protected EventAction eventAction;
	
	/**
	 * Refresca vista.
	 */
	public abstract void refreshView();
	
	/**
	 * Devuelve Look normalizado.
	 * @return GraphicalLook the look.
	 */
	public abstract GraphicalLook getLook();
	
	/**
	 * Constructor.
	 * @param runner The owner
	 */
	public EventCommand(EventCaseRunner runner) {
		this.runner = runner;
	}
	
	/**
	 * Try to start waiting for UI behaviour to process.
	 */
	public void beginWaiting() {
	    // Done under the runner's monitor. The block's earlier commands are refreshed first, then
	    // the runner is set to wait. This is the same lock the runner's wait loop holds.
	    if (this.runner != null) {
            synchronized(this.runner) {
            	runner.discardBlock(
                    eventAction.getParentCaseBlock()); 
                this.runner.setWaiting(true);
            }
	    }
	}
	
	/**
	 * Rescind possibility of waiting for UI behaviour to process.
	 */
    protected void endWaiting() {
        if (this.runner != null) {
            synchronized(this.runner) {
                this.runner.setWaiting(false);
                // Wakes the runner's wait loop, which sees waiting is false and moves on to the
                // next action.
                this.runner.notify();
            }
        }
    }
}

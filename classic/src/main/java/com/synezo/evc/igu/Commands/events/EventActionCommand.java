package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.events.EventAction;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.gef.commands.Command;

/**
 * Base for actions run by an EventThread. It can pause that thread and resume it with wait/notify
 * on the thread's monitor.
 */
public abstract class EventActionCommand extends Command {

    protected EventThread thread;

    public EventActionCommand(EventThread thread) {
        this.thread = thread;
    }
    /**
     * The active Boolean
     */
    protected boolean active = true;
    /**
     * the event action
     */
    protected EventAction action;

    /**
     * Suspende todas las acciones del evento de la acción y las flushea..
     */
    public void suspendAndFlush() {
        // Holds the thread's monitor so the pause and flush happen together relative to its wait
        // loop.
        synchronized (thread) {
            thread.flushBlockActions(action.getParentCaseBlock());
            thread.setPaused(true);
        }

    }

    public abstract void refresh();

    public abstract GraphicalLook getLook();

    /**
     * reanuda la acción....
     *
     */
    protected void resume() {
        // Clears the pause and wakes the thread's wait(); the thread then runs its next action.
        synchronized (thread) {
            thread.setPaused(false);
            thread.notify();
        }
    }
}

/*
 * Executes one action command on the UI thread for EventThread and records it twice: in the
 * owner's command list, which UndoRunnable undoes and refreshes, and in the block's pending list
 * for later flushes.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.events.EventAction;
import com.synezo.prototyper.api.ui.event.EventType;

import java.util.List;

import org.eclipse.swt.widgets.Display;

final class ExecuteActionRunnable implements Runnable {

    final EventThread owner;
    private final EventAction action;
    private final EventActionCommand command;
    private final List pending;
    private boolean stopped;

    ExecuteActionRunnable(EventThread eventthread, EventAction eventaction, EventActionCommand evcommand, List list) {
        owner = eventthread;
        action = eventaction;
        command = evcommand;
        pending = list;
        stopped = false;
    }

    public void run() {
        try {
            // For mouse-over events, a changed target reported by checkTargetChanged skips this
            // action and tells the worker to stop.
            if (action.getEvent().getType().equals(EventType.ON_MOUSE_OVER)) {
                if (EventThread.getOwner(owner).checkTargetChanged()) {
                    stopped = true;
                    owner.stopRequested = true;
                }
            }
            if (!stopped) {
                // Before a navigation command runs, the pending commands are refreshed and
                // cleared.
                if ((Object) command instanceof NavigationCommand) {
                    try {
                        Display.getDefault().syncExec(new FlushNestedRunnable(this, pending));
                    } catch (Exception e) {
                    }
                }
                command.execute();
                // Recorded only after execute returns, so a command whose execute throws is
                // neither undone nor refreshed.
                SimulateEventCommand.getCommands(EventThread.getOwner(owner)).add(command);
                pending.add(command);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

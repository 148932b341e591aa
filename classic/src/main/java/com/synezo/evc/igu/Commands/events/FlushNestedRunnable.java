/*
 * Refreshes and clears the pending list just before ExecuteActionRunnable executes a navigation
 * command; it is run through syncExec from code already on the UI thread.
 */
package com.synezo.evc.igu.Commands.events;

import java.util.List;

final class FlushNestedRunnable implements Runnable {

    final ExecuteActionRunnable owner;
    private final List actions;

    FlushNestedRunnable(ExecuteActionRunnable executeactionrunnable, List list) {
        owner = executeactionrunnable;
        actions = list;
    }

    public void run() {
        try {
            for (Object obj : actions) {
                ((EventActionCommand) obj).refresh();
            }
            actions.clear();
        } catch (Exception e) {
        }
    }
}

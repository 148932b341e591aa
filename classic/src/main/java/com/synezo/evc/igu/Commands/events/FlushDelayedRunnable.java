/*
 * Refreshes and clears the pending commands while the worker sleeps for a delay action; the first
 * refresh exception silently ends the run and leaves the list uncleared.
 */
package com.synezo.evc.igu.Commands.events;

import java.util.List;

final class FlushDelayedRunnable implements Runnable {

    final EventThread owner;
    private final List actions;

    FlushDelayedRunnable(EventThread eventthread, List list) {
        owner = eventthread;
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

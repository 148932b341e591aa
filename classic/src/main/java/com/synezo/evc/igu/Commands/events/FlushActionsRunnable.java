/*
 * On the UI thread, refreshes each command in the given list and then empties it; EventThread
 * posts it when a focus action comes up.
 */
package com.synezo.evc.igu.Commands.events;

import java.util.List;

final class FlushActionsRunnable implements Runnable {

    final EventThread owner;
    private final List actions;

    FlushActionsRunnable(EventThread eventthread, List list) {
        owner = eventthread;
        actions = list;
    }

    public void run() {
        try {
            for (Object obj : actions) {
                // Each refresh has its own try, so one failing command doesn't stop the rest or
                // the clear.
                try {
                    ((EventActionCommand) obj).refresh();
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

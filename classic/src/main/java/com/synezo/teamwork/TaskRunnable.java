/*
 * Runs the given DisconnectAction when executed, so it can be passed to code that accepts a
 * Runnable; the connect action is kept in owner.
 */
package com.synezo.teamwork;

class TaskRunnable implements Runnable {
    final TeamworkConnectAction owner;
    private final DisconnectAction disconnectAction;

    TaskRunnable(TeamworkConnectAction action, DisconnectAction disconnectAction) {
        owner = action;
        this.disconnectAction = disconnectAction;
    }

    @Override
    public void run() {
        disconnectAction.run();
    }
}

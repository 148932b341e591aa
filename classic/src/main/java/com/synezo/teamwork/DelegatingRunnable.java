/*
 * Wraps a DisconnectAction so it can be passed on as a Runnable; run only calls the wrapped
 * action, and owner is just stored.
 */
package com.synezo.teamwork;

/**
 * Runnable that delegates to a wrapped disconnect action.
 */
class DelegatingRunnable implements Runnable {

    final TeamworkAction2 owner;
    private final DisconnectAction task;

    DelegatingRunnable(final TeamworkAction2 owner,
                       final DisconnectAction task) {
        super();
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}

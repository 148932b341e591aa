package com.synezo.teamwork;

/**
 * Runnable that flushes the command stack and notifies teamwork state
 * listeners through its owning action.
 */
class FlushRunnable implements Runnable {

    final TeamworkAction2 owner;

    /**
     * owner must not be null: run calls it directly.
     */
    FlushRunnable(final TeamworkAction2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // All the work is done by the owner's showPreConnectDialog.
        owner.showPreConnectDialog();
    }
}

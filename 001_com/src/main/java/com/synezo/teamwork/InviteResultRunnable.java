package com.synezo.teamwork;

import com.synezo.evc.operations.teamwork.TeamworkInviteOperation;

/**
 * Invitation results are read when run executes, not when the runnable is constructed.
 */
class InviteResultRunnable implements Runnable {
    final InviteAction owner;
    private final TeamworkInviteOperation operation;

    InviteResultRunnable(InviteAction owner, TeamworkInviteOperation operation) {
        this.owner = owner;
        this.operation = operation;
    }

    @Override
    public void run() {
        owner.showNotInvited(operation.getInvitationResults());
    }
}

/*
 * Runnable handed to syncExec that opens a CommitAllAction's commit dialog with the general commit
 * title.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;

class CommitAllTitleRunnable implements Runnable {
    final CommitAllAction owner;

    CommitAllTitleRunnable(CommitAllAction action) {
        owner = action;
    }

    @Override
    public void run() {
        owner.showCommitDialog(Messages2.getMessage("TeamworkCommitDialog.title"));
    }
}

/*
 * Runnable passed to syncExec that opens a CommitUnitAction's commit dialog with the single-unit
 * commit title.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;

class CommitUnitTitleRunnable implements Runnable {
    final CommitUnitAction owner;

    CommitUnitTitleRunnable(CommitUnitAction action) {
        owner = action;
    }

    @Override
    public void run() {
        owner.showCommitDialog(Messages2.getMessage("TeamworkCommitDialog.title2"));
    }
}

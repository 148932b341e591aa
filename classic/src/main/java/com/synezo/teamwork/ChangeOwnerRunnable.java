/*
 * Opens the owner selector dialog for one page and writes the pressed button and the chosen owner
 * back into the TeamworkChangeOwnerAction that created it, so the action can read both after run()
 * returns. The dialog gets its shell and user list through static accessors.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.teamwork.TeamworkOwnerSelectorDialog;
import com.synezo.usernote.model.Page;

class ChangeOwnerRunnable implements Runnable {
    final TeamworkChangeOwnerAction owner;
    private final Page             page;

    ChangeOwnerRunnable(TeamworkChangeOwnerAction action, Page page) {
        owner = action;
        this.page = page;
    }

    @Override
    public void run() {
        TeamworkOwnerSelectorDialog dialog = new TeamworkOwnerSelectorDialog(
                TeamworkAction.accessShell(owner),
                TeamworkChangeOwnerAction.getUsers(owner),
                page,
                Messages2.getMessage("TeamworkManagePrototypesDialog.changeOwnerButtonText"),
                Messages2.getMessage("GenericButton.OK"),
                Messages2.getMessage("GenericButton.CANCEL")
        );

        owner.selectedResult = dialog.openDialog();
        owner.newOwner = dialog.getSelectedOwner();
    }
}

/*
 * Prepares and opens the invite-management dialog for a teamwork item on behalf of an
 * InviteAction. It finds the user record matching the item's owner, decides whether the send
 * checkbox is enabled, stores the new dialog on the action and writes the dialog's return value to
 * the action's inviteResult.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.teamwork.TeamworkInviteDialog;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.model.Record;

import java.util.Iterator;
import java.util.ResourceBundle;

import locale.SXDLocale;

class ManageInviteDialogRunner implements Runnable {
    final InviteAction owner;
    private final TeamworkItem owner2;

    ManageInviteDialogRunner(InviteAction owner, TeamworkItem item) {
        this.owner = owner;
        owner2 = item;
    }

    @Override
    public void run() {
        // The loop has no break, so if several records share the owner's id the last one wins; the
        // value stays null if none matches.
        Record defaultOwner = null;
        Iterator iterator = InviteAction.getUsernoteUsers(owner).iterator();

        while(iterator.hasNext()) {
            Record record = (Record)iterator.next();
            if (record.getId().equals(owner2.getOwner().getId())) {
                defaultOwner = record;
            }
        }

        String msg = "";
        String usId = "";
        // The cancel label comes from the locale.Operations bundle for the current locale; a
        // missing key throws MissingResourceException.
        String cancelButtonLabel = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()).getString("dialogCancel");
        String title = Messages2.getMessage("TeamworkInviteDialog.titleManage");
        String okButtonLabel = Messages2.getMessage("TeamworkInviteDialog.okButtonManage");
        boolean sendCheckBoxEnabled = false;
        Long currentUser = UsernoteSession.getInstance().getProfile().getId();
        // Parsed as (account holder or locked profile) and not the project owner, compared by the
        // item's owner id, as defaultOwner is null when the owner is not among the users.
        if ((currentUser.equals(InviteAction.getUsernoteModel(owner).getPage().getId()) || UsernoteSession.getInstance().getProfile().isLocked()) && !currentUser.equals(owner2.getOwner().getId())) {
            sendCheckBoxEnabled = true;
        }

        // openDialog is reached through getDialog on the next line, so the dialog must be stored
        // on the action first.
        InviteAction.setDialog(owner, new TeamworkInviteDialog(InviteAction.getShellOf(owner), InviteAction.getUsernoteUsers(owner), InviteAction.getInvitedUsers(owner), defaultOwner, title, okButtonLabel, cancelButtonLabel, InviteAction.isQuiet(owner), sendCheckBoxEnabled));
        owner.inviteResult = InviteAction.getDialog(owner).openDialog();
    }
}

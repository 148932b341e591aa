/*
 * Fills a details area from the table row the user selects. It reads the TeamworkItem stored as
 * that row's data, copies its name, position, owner and last version into the panel's labels, and
 * shows or hides the disconnected warning. It then enables or disables three actions, based on
 * whether the item is one of the panel's prototypes and on isManageable().
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.teamwork.model.TeamworkItem;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DetailsSelectionListener implements SelectionListener {
    final TeamworkPrototypesComposite panel;

    DetailsSelectionListener(TeamworkPrototypesComposite panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent e ) {
        // The first selected row is used even when several are selected; its data must be a
        // TeamworkItem with a non-null owner and last version, or the cast or label calls fail.
        if (panel.getTable().getSelectedItems().length > 0) {
            TeamworkItem teamworkFile = (TeamworkItem) panel.getTable().getSelectedItems()[0].getData();
            panel.getNameLabel().setText(teamworkFile.getName());
            panel.getRevisionLabel().setText(Integer.toString(teamworkFile.getPosition()));
            panel.getAccountLabel().setText(teamworkFile.getOwner().getSubtitle());
            panel.getOwnerLabel().setText(teamworkFile.getOwner().getDisplayName());
            // The owner label and then its parent are laid out again so the new text, which may be
            // longer than before, gets room.
            panel.getOwnerLabel().layout();
            panel.getOwnerLabel().getParent().layout();
            panel.getVersionLabel().setText(teamworkFile.getLastVersion().toString());
            // If prototype is missing, show warning message
            if (panel.getMissingPrototypes().contains(teamworkFile)) {
                panel.getDisconnectedLabel().setVisible(true);
            } else { // Hide warning message
                panel.getDisconnectedLabel().setVisible(false);
            }
            // A full layout of the name label's parent applies the new texts and the warning's
            // changed visibility.
            panel.getNameLabel().getParent().layout(true);

            // The three actions turn on only for items in getPrototypes(), and then only while
            // isManageable() returns false; for any other item they stay off.
            if (panel.getPrototypes().contains(teamworkFile)) {
                panel.getManageUsersButton().setEnabled(!panel.isManageable());
                panel.getChangeOwnerItem().setEnabled(!panel.isManageable());
                panel.getViewHistoryButton().setEnabled(!panel.isManageable());
            } else {
                panel.getManageUsersButton().setEnabled(false);
                panel.getChangeOwnerItem().setEnabled(false);
                panel.getViewHistoryButton().setEnabled(false);
            }
        } else {
            // With nothing selected, the labels keep their last values and only the actions are
            // turned off.
            panel.getManageUsersButton().setEnabled(false);
            panel.getChangeOwnerItem().setEnabled(false);
            panel.getViewHistoryButton().setEnabled(false);
        }

    }

    @Override
    public void widgetDefaultSelected( SelectionEvent e ) {
    }
}

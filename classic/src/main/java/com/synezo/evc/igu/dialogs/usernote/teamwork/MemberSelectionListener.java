/*
 * Keeps the file list and comment box of the summary dialog in step with the revision table's
 * selection. Each row's data is read as a Revision.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.teamwork.model.Revision;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

class MemberSelectionListener implements SelectionListener {
    final TeamworkUpdateSummaryDialog panel;

    MemberSelectionListener(TeamworkUpdateSummaryDialog panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent e ) {
        TableItem[] selection = panel.getRevisionTable().getSelectedItems();
        // Exactly one selected row shows that revision's files and comments. An empty or multiple
        // selection clears both, passing null to showFiles and an empty string to setComment.
        if (selection.length == 1) {
            panel.showFiles((Revision) selection[0].getData());
            panel.setComment(((Revision) selection[0].getData()).getComments());
        } else {
            panel.showFiles((Revision) null);
            panel.setComment("");
        }
    }

    @Override
    public void widgetDefaultSelected( SelectionEvent e ) {
    }
}

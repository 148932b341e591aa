/*
 * Edits the selected row of the dialog's table on a double-click. Single presses and releases are
 * ignored.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.pcontrols.ptable.PTable;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class TableDoubleClickListener implements MouseListener {
    final ManagePrototypesDialog owner;
    private final PTable table;

    TableDoubleClickListener(ManagePrototypesDialog owner, PTable table) {
        this.owner = owner;
        this.table = table;
    }

    @Override
    public void mouseUp( MouseEvent e ) {
    }

    @Override
    public void mouseDown( MouseEvent e ) {
    }

    @Override
    public void mouseDoubleClick( MouseEvent e ) {
        // All three checks must pass: the dialog reports a selected item, the table has a
        // selection, and its first selected item is non-null. Otherwise the double-click is
        // ignored.
        if (owner.getSelectedItem() != null && table.getSelectionCount() > 0 && table.getSelectedItems()[0] != null) {
            owner.editItem(table.getSelectedItems()[0]);
        }

    }
}

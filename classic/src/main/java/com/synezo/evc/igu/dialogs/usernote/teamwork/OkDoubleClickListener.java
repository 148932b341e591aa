/*
 * Confirms the dialog when the user double-clicks its table. Single presses and releases are
 * ignored.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.pcontrols.ptable.PTable;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class OkDoubleClickListener implements MouseListener {
    final TeamworkOpenPrototypeDialog dialog;
    private final PTable table;

    OkDoubleClickListener(TeamworkOpenPrototypeDialog dialog, PTable table) {
        this.dialog = dialog;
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
        // A double-click with an empty selection does nothing, so okPressed is only reached with
        // at least one row selected.
        if (table.getSelectedItems().length > 0)
            dialog.okPressed();
    }
}

/*
 * Opens the selected prototype through the panel when the user picks this control.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EditSelectionListener implements SelectionListener {
    final TeamworkPrototypesComposite panel;

    EditSelectionListener(TeamworkPrototypesComposite panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent e ) {
        // Acts only when exactly one row is selected; no selection or a multiple selection is
        // ignored.
        if (panel.getTable().getSelectedItems().length == 1)
            panel.openPrototype(panel.getTable().getSelectedItems()[0]);
    }

    @Override
    public void widgetDefaultSelected( SelectionEvent e ) {
    }
}

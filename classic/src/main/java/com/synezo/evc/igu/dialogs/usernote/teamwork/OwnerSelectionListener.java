/*
 * Removes the selected prototype through the panel when this control is selected.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class OwnerSelectionListener implements SelectionListener {
    final TeamworkPrototypesComposite panel;

    OwnerSelectionListener(TeamworkPrototypesComposite panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent e ) {
        // Runs only for exactly one selected row; with none or several selected, nothing is
        // removed.
        if (panel.getTable().getSelectedItems().length == 1)
            panel.removePrototype(panel.getTable().getSelectedItems()[0]);
    }

    @Override
    public void widgetDefaultSelected( SelectionEvent e ) {
    }
}

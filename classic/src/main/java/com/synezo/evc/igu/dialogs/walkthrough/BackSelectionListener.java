/*
 * Relays a selection on a navigation dialog's button to that dialog as a button press carrying the
 * id stored in the clicked widget.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BackSelectionListener extends SelectionAdapter {
    final NavigationDialog owner;

    BackSelectionListener(NavigationDialog navigationDialog) {
        super();

        owner = navigationDialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Events without a widget or stored data are dropped; the stored data must be an Integer
        // or the cast fails.
        if (e.widget != null && e.widget.getData() != null) {
            NavigationDialog.pressButton(owner, ((Integer) e.widget.getData()).intValue());
        }
    }
}

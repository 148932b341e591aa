/*
 * Relays a selection on a navigation dialog's Next button to that dialog as a button press
 * carrying the widget's stored id.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NextSelectionListener extends SelectionAdapter {
    final NavigationDialog owner;

    NextSelectionListener(NavigationDialog navigationDialog) {
        super();

        owner = navigationDialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Events with no widget or no stored data are ignored; stored data that is not an Integer
        // fails the cast.
        if (e.widget != null && e.widget.getData() != null) {
            NavigationDialog.pressButton(owner, ((Integer) e.widget.getData()).intValue());
        }
    }
}

/*
 * When the button is selected, tells the owning dialog to remove its selected instances; a default
 * selection does nothing.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ButtonSelectionListener implements SelectionListener {

    final BusinessObjectDialog owner;

    ButtonSelectionListener(BusinessObjectDialog businessObjectDialog) {
        this.owner = businessObjectDialog;
    }

    public void widgetSelected(SelectionEvent e) {
        // The removal is done by the dialog's static helper; this listener only keeps the owner
        // reference.
        BusinessObjectDialog.removeSelectedInstancesOf(owner);
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // do nothing
    }
}

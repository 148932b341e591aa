/*
 * After a selection, adds a new attribute to the business object dialog and then sets the
 * attributes viewer's selection to its current value, re-applying it after the change.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionRefreshAdapter extends SelectionAdapter {
    final BusinessObjectDialog host;

    SelectionRefreshAdapter(BusinessObjectDialog host) {
        this.host = host;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        BusinessObjectDialog.addNewAttributeFor(host);
        BusinessObjectDialog.getAttributesViewer(host).setSelection(BusinessObjectDialog.getAttributesViewer(host).getSelection());
    }
}

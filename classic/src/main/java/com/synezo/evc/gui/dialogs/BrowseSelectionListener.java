/*
 * Starts a record import on the business object dialog whenever its button is selected; default
 * selection is ignored.
 */
package com.synezo.evc.gui.dialogs;

import java.io.File;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class BrowseSelectionListener implements SelectionListener {
    BrowseSelectionListener(BusinessObjectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The cast picks the File overload of importRecords and passes null for it.
        dialog.importRecords((File)null);
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    final BusinessObjectDialog dialog;
}

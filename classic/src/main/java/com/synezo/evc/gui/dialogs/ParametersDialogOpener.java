/*
 * When selected, opens ImportInstancesCsvDialog for a business object dialog. It passes the
 * dialog's attribute names and one value list per collected record, then stores the openDialog
 * result in host.extraCount.
 */
package com.synezo.evc.gui.dialogs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ParametersDialogOpener implements SelectionListener {
    final BusinessObjectDialog host;

    ParametersDialogOpener(BusinessObjectDialog host) {
        this.host = host;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        List collected3 = BusinessObjectDialog.collectRecordsFor(host);
        List values = new ArrayList();
        for (Iterator it = collected3.iterator(); it.hasNext();) {
            // Every collected record must be a StringList, or the cast throws ClassCastException;
            // each record adds one list of values.
            StringList element = (StringList) it.next();
            values.add(element.getValues());
        }
        ImportInstancesCsvDialog dialog = new ImportInstancesCsvDialog(host.getShell(), BusinessObjectDialog.getAttributeNamesFor(host), values);
        host.extraCount = dialog.openDialog();
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }
}

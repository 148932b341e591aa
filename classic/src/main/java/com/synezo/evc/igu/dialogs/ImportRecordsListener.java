/*
 * Responds to a selection by calling the owning BusinessObjectDialog's importRecords with a null
 * File. Default selection is ignored.
 */
package com.synezo.evc.igu.dialogs;

import java.io.File;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
Action to import a list of records
 */

class ImportRecordsListener
  implements SelectionListener {

  ImportRecordsListener(BusinessObjectDialog owner) {
    this.owner = owner;
  }

  public void widgetSelected(SelectionEvent event) {
    // The cast picks the File overload of importRecords for the null argument.
    owner.importRecords( (File) null);
  }

  public void widgetDefaultSelected(SelectionEvent event) {
  }

  final BusinessObjectDialog owner;
}

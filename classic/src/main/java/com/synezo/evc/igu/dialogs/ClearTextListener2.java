/*
 * Empties the value text field of the owning BoValuesPanel on selection and redraws that field.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearTextListener2 extends SelectionAdapter {
  final BoValuesPanel owner;

  ClearTextListener2(BoValuesPanel propertiesDialog) {
    owner = propertiesDialog;
  }

  public void widgetSelected(SelectionEvent e) {
    BoValuesPanel.getBoValueText(owner).setText("");
    BoValuesPanel.getBoValueText(owner).redraw();
  }
}

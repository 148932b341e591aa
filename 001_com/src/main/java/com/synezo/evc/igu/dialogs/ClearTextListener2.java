package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearTextListener2 extends SelectionAdapter {
  final PropertiesDialog owner;

  ClearTextListener2(PropertiesDialog propertiesDialog) {
    owner = propertiesDialog;
  }

  /**
   * Empties the business object value text and redraws it straight away.
   */
  public void widgetSelected(SelectionEvent e) {
    PropertiesDialog.getBoValueText(owner).setText("");
    PropertiesDialog.getBoValueText(owner).redraw();
  }
}
